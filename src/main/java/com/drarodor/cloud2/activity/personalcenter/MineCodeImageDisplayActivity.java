/*
 * Shows the QR code enlarged and closes on any tap of the image. onCreate reads the "qrvalue"
 * extra, builds a barcode bitmap two thirds of the stored display width wide, scales it by scale
 * on both axes, and shows the result.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.BarcodeUtil;
import com.drarodor.cloud2.prefs.AppSettings;

/**
 * 放大显示二维码，点击关闭
 */
public class MineCodeImageDisplayActivity extends BaseActivity {
    private ImageView qrImageView;
    private String qrValue;
	private int qrSize;
	/**
	 * This factor is applied to both axes in scaleBitmap: with the default width of 480, the
	 * 320-pixel code becomes 480 pixels, the full display width.
	 */
	private float scale =1.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_code_image_display);
        qrImageView = (ImageView) findViewById(R.id.iv_qrCode);
        qrValue = getIntent().getStringExtra("qrvalue");
		int width = AppSettings.getInt("displayWidth", 480);
		// Integer math, so 1080 gives 720 and 480 gives 320; after the 1.5 scale, either case
		// fills the stored width.
		qrSize = width * 2 / 3;
		Bitmap qrcode = null;
		qrcode = BarcodeUtil.createTextBarcodeBitmap(this, qrValue, qrSize, false);
		qrImageView.setImageBitmap(scaleBitmap(qrcode, scale, scale));

        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

	/**
	 * Builds a new bitmap whose size is the source size multiplied by the two factors through a
	 * Matrix, with filtering on to smooth the enlarged edges; the source bitmap must be non-null.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

}
