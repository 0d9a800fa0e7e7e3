/*
 * Shows a QR code for a string passed in the launching intent, with an optional tip line above it.
 * onCreate reads the "qrValue" and "tips" extras, binds the views, and then calls showQrCode,
 * which sizes the code from the stored display width and puts it in the image view. Tapping the
 * image opens MineCodeImageDisplayActivity with the same value under the lower-case key "qrvalue",
 * the key that activity reads.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.zxing.encoding.QrCodeEncoder;

public class MineCodeImageActivity extends BaseActivity {
	private ImageView qrImageView;
	private TextView qrTextView;
	private TextView tipView;
	private String qrValue;
	private String tips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_code_image);
		setTitle("我的二维码");
		qrValue = getIntent().getStringExtra("qrValue");
		tips = getIntent().getStringExtra("tips");
		tipView = (TextView)findViewById(R.id.tv_qrCode_tip);
		qrImageView = (ImageView) findViewById(R.id.iv_qrCode);
		qrTextView = (TextView) findViewById(R.id.tv_qrCode);
		// A missing or empty "tips" extra hides the tip view with GONE, so it takes no space in
		// the layout.
		if(StringUtils.isNotEmpty(tips)){
			tipView.setText(tips);
			tipView.setVisibility(View.VISIBLE);
		}else{
			tipView.setVisibility(View.GONE);
		}
		qrTextView.setText("点击全屏查看二维码");
		showQrCode();

		qrImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MineCodeImageActivity.this, MineCodeImageDisplayActivity.class);
				intent.putExtra("qrvalue", qrValue);
				startActivity(intent);
			}
		});
	}

	private void showQrCode() {
		Bitmap bitmap = null;
		// If encoding throws WriterException, the image view keeps whatever it showed before and
		// no error is reported.
		try {
			// The code is half the stored display width, with 480 used when no width is saved: a
			// width of 1080 gives a 540-pixel code, and the default gives 240.
			int qrSize = AppSettings.getInt("displayWidth", 480) / 2;
			bitmap = QrCodeEncoder.encodeQrCode(qrValue,qrSize);
			// The encoded bitmap is drawn through a Canvas onto a new bitmap of the same size and
			// config, and that copy is what the image view shows.
			Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			Canvas canvas = new Canvas(tempBitmap);
			canvas.drawBitmap(bitmap, 0, 0, null);
			if (bitmap != null) {
				qrImageView.setImageBitmap(tempBitmap);
			}
		} catch (WriterException e) {
		}
	}

}
