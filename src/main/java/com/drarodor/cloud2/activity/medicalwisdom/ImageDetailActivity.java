/*
 * Shows one image full screen without a title bar, loaded from the URL in the "saveImageUrl"
 * extra, and closes when the image is tapped or back is pressed.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.prefs.AppDataStore;

public class ImageDetailActivity extends BaseActivity{
	private ImageView imageView;
	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before the content view is set, as Android requires.
		super.onCreate(savedInstanceState);
		if(getIntent() != null) {
			imageUrl = getIntent().getStringExtra("saveImageUrl");
		}
		setContentView(R.layout.activity_image_detail);
		initViews();
	}
	
	private void initViews() {
		imageView = (ImageView) findViewById(R.id.image_view);
		// The iv_hosp_img drawable serves as placeholder, and the download directory from
		// AppDataStore is passed along with the URL.
		ImageViewHelper.loadImageWithPlaceholder(imageView, imageUrl, AppDataStore.getDownloadDir(), R.drawable.iv_hosp_img);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 动画化返回
	@Override
	public void onBackPressed() {
		// Finishing first and then overriding the transition gives no enter animation and the
		// alpha_scale_out exit animation.
		finish();
		overridePendingTransition(0, R.anim.alpha_scale_out);
	}
}
