/*
 * Shows the floor plan of one garage level, chosen by the "garageName" extra ("B3", "B4" or "B5"),
 * and opens GarageDetailInfoActivity for the area the user taps. Each level defines four polygons
 * A to D in the plan's own 640×1008 coordinate space. On touch-down the touch point is scaled into
 * that space and tested against the polygons in order. For any other name the image is disabled
 * and the polygons stay null; since the platform calls an OnTouchListener only on an enabled view,
 * isPointInArea is then never reached.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.StringUtils;

/**
 * Bx停车场车位详情
 */
public class GarageDetailActivity extends BaseActivity {
    private String garageName;
    private ImageView garageImage;//包含所有停车区域的车位图
    /**
     * Read from the view at each tap, so the scaling follows the image's current laid-out size.
     */
    private float viewHeight;
    private float viewWidth;
    private PointF touchPoint;
    /**
     * Vertices in plan coordinates, listed in order around each area's boundary; they are null
     * unless the name is B3, B4 or B5.
     */
    private PointF[] areaAPolygon;
    private PointF[] areaBPolygon;
    private PointF[] areaCPolygon;
    private PointF[] areaDPolygon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_detail);

        garageImage = (ImageView) findViewById(R.id.garage_img_total);
        garageName = getIntent().getStringExtra("garageName");
        if (StringUtils.isNotEmpty(garageName)) {
            setTitle(garageName);
            garageImage.setEnabled(true);
            if ("B3".equals(garageName)) {
                garageImage.setBackgroundResource(R.drawable.garage_b3);
                // B3 area A is the bottom strip, x 0 to 398 and y 816 to 1008; the other areas are
                // traced the same way around their outlines.
                areaAPolygon = new PointF[]{
                        new PointF(0, 816),
                        new PointF(398, 816),
                        new PointF(398, 1008),
                        new PointF(0, 1008)
                };
                areaBPolygon = new PointF[]{
                        new PointF(0, 332),
                        new PointF(210, 332),
                        new PointF(210, 816),
                        new PointF(0, 816)
                };
                areaCPolygon = new PointF[]{
                        new PointF(210, 407),
                        new PointF(561, 407),
                        new PointF(561, 534),
                        new PointF(398, 534),
                        new PointF(398, 816),
                        new PointF(210, 816)
                };
                areaDPolygon = new PointF[]{
                        new PointF(133, 3),
                        new PointF(561, 3),
                        new PointF(561, 407),
                        new PointF(210, 407),
                        new PointF(210, 332),
                        new PointF(133, 332)
                };

            } else if ("B4".equals(garageName)) {
                garageImage.setBackgroundResource(R.drawable.garage_b4);
                areaAPolygon = new PointF[]{
                        new PointF(0, 814),
                        new PointF(374, 814),
                        new PointF(374, 1008),
                        new PointF(0, 1008)
                };
                areaBPolygon = new PointF[]{
                        new PointF(198, 346),
                        new PointF(332, 346),
                        new PointF(332, 814),
                        new PointF(120, 814),
                        new PointF(120, 605),
                        new PointF(196, 605)
                };
                areaCPolygon = new PointF[]{
                        new PointF(332, 346),
                        new PointF(530, 346),
                        new PointF(530, 556),
                        new PointF(333, 556)
                };

                areaDPolygon = new PointF[]{
                        new PointF(200, 67),
                        new PointF(530, 67),
                        new PointF(530, 346),
                        new PointF(200, 346)
                };
            } else if ("B5".equals(garageName)) {
                garageImage.setBackgroundResource(R.drawable.garage_b5);
                areaAPolygon = new PointF[]{
                        new PointF(0, 810),
                        new PointF(374, 810),
                        new PointF(374, 1008),
                        new PointF(0, 1008)
                };
                areaBPolygon = new PointF[]{
                        new PointF(202, 453),
                        new PointF(562, 453),
                        new PointF(560, 556),
                        new PointF(351, 556),
                        new PointF(351, 810),
                        new PointF(202, 810)
                };
                areaCPolygon = new PointF[]{
                        new PointF(157, 269),
                        new PointF(562, 269),
                        new PointF(562, 453),
                        new PointF(157, 453)
                };

                areaDPolygon = new PointF[]{
                        new PointF(157, 78),
                        new PointF(562, 78),
                        new PointF(562, 269),
                        new PointF(157, 269)
                };
            } else {
                garageImage.setEnabled(false);
            }

        } else {
            garageImage.setEnabled(false);
        }

        garageImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (garageImage != null) {
                        viewHeight = garageImage.getHeight();
                        viewWidth = garageImage.getWidth();
                        touchPoint = new PointF(event.getX(), event.getY());

                        //车库图的高度为1008，宽640
                        touchPoint.x = touchPoint.x * 640 / viewWidth;
                        touchPoint.y = touchPoint.y * 1008 / viewHeight;
                        String garageNameWithDistrict = garageName;

                        // The first area containing the point wins, so the order A, B, C, D
                        // settles any overlap.
                        if (isPointInArea(touchPoint, areaAPolygon)) {
                            garageNameWithDistrict += "-A区";
                        } else if (isPointInArea(touchPoint, areaBPolygon)) {
                            garageNameWithDistrict += "-B区";
                        } else if (isPointInArea(touchPoint, areaCPolygon)) {
                            garageNameWithDistrict += "-C区";
                        } else if (isPointInArea(touchPoint, areaDPolygon)) {
                            garageNameWithDistrict += "-D区";
                        }

                        // A tap outside every area leaves the name unchanged, so nothing opens.
                        if (!garageNameWithDistrict.equals(garageName)) {
                            Intent intent = new Intent(GarageDetailActivity.this, GarageDetailInfoActivity.class);
                            intent.putExtra("garageName", garageNameWithDistrict);
                            startActivity(intent);
                        }
                    }
                }
                // Returning false leaves the event unconsumed for the view's own handling.
                return false;
            }


        });
    }

    /**
     * Ray casting: counts how many polygon edges a horizontal ray from the point toward +x
     * crosses; an odd count means inside. Horizontal edges are skipped, which also avoids dividing
     * by zero. The half-open y test, from min inclusive to max exclusive, counts a vertex shared
     * by two edges once. Example with B3 area A and (200, 900): only the edges at x=398 and x=0
     * span y=900, and only 398 > 200 counts, so n=1 and the point is inside.
     */
    private boolean isPointInArea(PointF touchPoint, PointF[] polygon) {
        int n = 0;//穿点多边形边的数量
        for (int i = 0; i < polygon.length; i++) {
            PointF p1 = polygon[i];
            PointF p2 = polygon[(i + 1) % polygon.length];
            if (p1.y == p2.y) {
                continue;
            }
            if (touchPoint.y < Math.min(p1.y, p2.y)) {
                continue;
            }
            if (touchPoint.y >= Math.max(p1.y, p2.y)) {
                continue;
            }

            // The x where this edge meets the horizontal line through the point, found by linear
            // interpolation along the edge.
            double x = (double) (touchPoint.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            if (x > touchPoint.x) {
                n++;
            }
        }
        if (n % 2 == 1) {
            return true;
        }
        return false;
    }

}
