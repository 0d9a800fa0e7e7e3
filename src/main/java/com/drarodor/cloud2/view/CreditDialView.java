/*
 * Measures itself at 0.8 times as tall as it is wide. It then draws one arc segment per stage,
 * with a label inside each segment. The current stage gets its own colour and a filled dot just
 * outside the ring. The two limits are drawn as centred text below the centre. setDialData
 * replaces all the data and requests a redraw.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The medical-credit dial: an arc from lower left to lower right split into one part per credit stage,
 * each labelled with the stage's name, the current stage drawn stronger with a marker (none when the
 * stage is -1), and in the middle the credit limit with the outpatient limit under it.
 */
public class CreditDialView extends View {

    /**
     * Canvas angles run clockwise from three o'clock. The dial spans 150° to 390° (30°), lower
     * left to lower right, with a 120° gap at the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Empty until setDialData, and onDraw still draws one unlabelled part.
     */
    private String[] stageNames = new String[0];
    private int currentStage = -1;
    private int maxLimit;
    private int outpLimit;

    public CreditDialView(Context context) {
        this(context, null);
    }

    public CreditDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param stageNames   the stages' names, one part of the dial each
     * @param currentStage the index of the patient's stage, or -1 for none
     * @param maxLimit     the credit limit shown in the middle
     * @param outpLimit    the outpatient limit shown under it
     */
    public void setDialData(String[] stageNames, int currentStage, int maxLimit, int outpLimit) {
        // A null array is treated as no stages.
        this.stageNames = stageNames == null ? new String[0] : stageNames;
        this.currentStage = currentStage;
        this.maxLimit = maxLimit;
        this.outpLimit = outpLimit;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default width is 240 dp. The height asked for is 80 % of the width, e.g. 600 px wide
        // gives 480 px high.
        int width = getDefaultSize((int) (240 * density), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (width * 0.8f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 14 * density;
        // Fits the ring, its stroke and a 16 dp margin into the width and into height/0.8.
        // Example: 600×480 at density 2 gives min(600, 600)/2 − 28 − 32 = 240.
        float radius = Math.min(getWidth(), getHeight() / 0.8f) / 2f - stroke - 16 * density;
        // A view too small for the ring draws nothing.
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        // The centre sits one radius plus stroke and margin below the top, so the ring's top stays
        // inside the view.
        float cy = radius + stroke + 16 * density;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // At least one part, so zero stages draws one full arc and the division never uses zero.
        int parts = Math.max(1, stageNames.length);
        float partSweep = SWEEP_ANGLE / parts;
        arcPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(11 * density);
        for (int i = 0; i < parts; i++) {
            float start = START_ANGLE + i * partSweep;
            arcPaint.setColor(i == currentStage ? 0xFF2E7D32 : 0xFF81C784);
            // One degree is trimmed from each end, leaving a 2° gap between neighbouring parts.
            canvas.drawArc(oval, start + 1, partSweep - 2, false, arcPaint);
            if (i < stageNames.length && stageNames[i] != null) {
                double middle = Math.toRadians(start + partSweep / 2);
                // Labels sit one stroke and 8 dp inside the ring's radius.
                float labelRadius = radius - stroke - 8 * density;
                float x = cx + (float) (labelRadius * Math.cos(middle));
                // Half the text size is added so the label is centred vertically on its point
                // rather than sitting on it as a baseline.
                float y = cy + (float) (labelRadius * Math.sin(middle)) + textPaint.getTextSize() / 2;
                textPaint.setColor(i == currentStage ? 0xFF2E7D32 : 0xFF666666);
                canvas.drawText(stageNames[i], x, y, textPaint);
            }
        }
        // The marker is drawn only for an index within the parts. -1 or a larger index draws none.
        if (currentStage >= 0 && currentStage < parts) {
            double marker = Math.toRadians(START_ANGLE + (currentStage + 0.5f) * partSweep);
            // The stroke is centred on the radius, so a dot at radius plus one stroke lies just
            // outside the ring.
            float outer = radius + stroke;
            arcPaint.setColor(0xFFFF8F00);
            arcPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx + (float) (outer * Math.cos(marker)), cy + (float) (outer * Math.sin(marker)),
                    5 * density, arcPaint);
            // The paint is shared with the arcs, so its stroke style is restored for the next
            // draw.
            arcPaint.setStyle(Paint.Style.STROKE);
        }
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(30 * density);
        // The limit's baseline is the dial centre. The two labels follow 20 dp and 40 dp below it.
        canvas.drawText(String.valueOf(maxLimit), cx, cy, textPaint);
        textPaint.setTextSize(13 * density);
        textPaint.setColor(0xFF666666);
        canvas.drawText("信用额度", cx, cy + 20 * density, textPaint);
        canvas.drawText("门诊额度 " + outpLimit, cx, cy + 40 * density, textPaint);
    }
}
