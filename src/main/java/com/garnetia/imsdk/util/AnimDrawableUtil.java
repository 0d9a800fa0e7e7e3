package com.garnetia.imsdk.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class AnimDrawableUtil {
	
    private static AnimDrawableUtil instance = new AnimDrawableUtil();
	private AnimEventListener animEventListener;
	/**
	 * The drawable is static, so only one animation runs at a time across all callers; starting
	 * another view's animation first stops the current one.
	 */
	private static AnimationDrawable animation;

	public static AnimDrawableUtil getInstance() {
		return instance;
	}

	/**
	 * Starts the view's background animation, or stops and resets it if one is already running.
	 * 
	 * @param background view whose background is an AnimationDrawable
	 */
	public void startAnim(View background) {
		if (animation == null) {
			// The cast fails if the view's background is not an AnimationDrawable.
			animation = (AnimationDrawable) background.getBackground();
			animation.start();
		} else {
			animation.stop();
			// Returns to the first frame so the next start begins from the beginning.
			animation.selectDrawable(0);
			animation = null;
		}
	}

	public void stopAnim() {
		if (animation != null) {
			animation.stop();
			animation.selectDrawable(0);
			animation = null;
		}
	}

	public void setAnimListener(AnimEventListener animEventListener) {
		this.animEventListener = animEventListener;
	}

	public interface AnimEventListener {
		void onStop();
	}
}
