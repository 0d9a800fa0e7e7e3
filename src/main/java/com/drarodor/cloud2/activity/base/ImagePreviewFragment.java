/*
 * One page of the image reader: a BaseFragment whose PhotoView shows the image named by the
 * "imgUrl" argument, with a loading dialog shown while ImageLoader works. initData reads the
 * argument and starts a load, and setUserVisibleHint starts another load when the page becomes
 * visible, so a page can be loaded more than once. The HideLoadingCallback passed to ImageLoader
 * dismisses the dialog on both success and failure. Tapping the photo finishes the host activity.
 */
package com.drarodor.cloud2.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.helper.ImageLoader;

import java.lang.ref.WeakReference;

public class ImagePreviewFragment extends BaseFragment {
	
	private PhotoView photoView; /*imageView*/
	private LoadingDialog loadingHelper = new LoadingDialog(); /*加载图片动画*/
	/**
	 * Cancelling the dialog only dismisses it; this callback does nothing to the image request.
	 */
	private final LoadingDialog.CancelCallback cancelCallback = new LoadingDialog.CancelCallback() {
		
		@Override
		public void onCancel() {
			loadingHelper.dismiss();
		}
	};
	
	private String imageUrl; /*图片地址*/
	
	@Override
	public void initData() {
		this.readArguments();
		loadImage();
	}
	
	private void readArguments(){
		
		Bundle bundle = getArguments();
		if (bundle != null){
			imageUrl = bundle.getString("imgUrl");
		}
	}
	
	/*显示加载动画*/
	private void showLoading() {
		// loadingHelper is set to null in onDestroy, so this check stops a late load from opening
		// a dialog once the fragment is destroyed.
		if (loadingHelper != null) {
			loadingHelper.showWithCallback(getActivity(), "正在查询中...", cancelCallback);
		}
	}
	
	/*关闭加载动画*/
	private void hideLoading(){
		if (loadingHelper != null){
			loadingHelper.dismiss();
		}
	}
	
	/*加载图片*/
	private void loadImage(){
		// Without a URL, neither the dialog nor a request is started.
		if (TextUtils.isEmpty(imageUrl)) return;
		showLoading();
		
		ImageLoader.loadWithCallback(getContext(), imageUrl, photoView, new HideLoadingCallback(this), R.drawable.common_default_img);
	}
	
	@Override
	public void initView() {
		photoView = findView(R.id.photoview);
	}
	
	@Override
	public void initListener() {
		/*点击图片返回上一页*/
		photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
			@Override
			public void onPhotoTap(ImageView imageView, float v, float v1) {
				getActivity().finish();
			}
		});
		
		/*点击图片返回上一页*/
		photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	/*ViewPager中，滑动到可视页面加载图片*/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser){
			/*imageUrl不为空，则直接加载图片，如果为空，延迟300毫秒后再加载*/
			if (imageUrl != null){
				loadImage();
			}else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadImage();
					}
				}, 300);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		loadingHelper = null;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.common_img_fragment;
	}
	
	static public class HideLoadingCallback implements ImageLoader.ImageLoadCallback{
		private WeakReference<ImagePreviewFragment> fragmentRef;
		private ImagePreviewFragment fragment;
		
		public HideLoadingCallback(ImagePreviewFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
			// The fragment is read from the weak reference at once and kept in a strong field, so
			// the callback holds the fragment for as long as the callback itself is held.
			this.fragment = fragmentRef.get();
		}
		
		@Override
		public void onLoadSuccess() {
			fragment.hideLoading();
		}
		
		@Override
		public void onLoadFailure() {
			fragment.hideLoading();
		}
	}

}
