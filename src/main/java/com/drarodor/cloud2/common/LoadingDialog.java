/*
 * Wraps one indeterminate ProgressDialog. The first show call creates it, later calls only change
 * its text while it exists, and dismiss releases it so the next show builds a fresh one.
 */
package com.drarodor.cloud2.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class LoadingDialog {

	private ProgressDialog dialog = null;
	private CancelCallback cancelCallback = null;

	public void show(Context context, String text) {
		showWithCallback(context, text, null);
	}

	/** 同 showWithCallback */
	public void show(Context context, String text, CancelCallback callback) {
		showWithCallback(context, text, callback);
	}

	public void setMessage(String msg) {
		if(dialog != null) {
			dialog.setMessage(msg);
		}
		
	}

	/**
	 * 显示可取消的进度对话框，已显示时只更新文字
	 */
	public void showWithCallback(Context context, String text,
			CancelCallback callback) {
		if (context == null)
			return;
		try {
			// The cancel callback is stored only when a new dialog is created. A show call while
			// one is already up changes the text but keeps the earlier callback.
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(text);
				cancelCallback = callback;
				// A back-key cancel runs the callback, then dismiss clears the field so a later
				// show can create a new dialog.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						if (cancelCallback != null) {
							cancelCallback.onCancel();
						}
						LoadingDialog.this.dismiss();
					}
				});
				dialog.show();
			} else {
				dialog.setMessage(text);
			}

		} catch (Exception e) {
		}
	}

	public void dismiss() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch(Exception e) {
		}
	}

	public interface CancelCallback {
		public void onCancel();
	}

	/** 同 CancelCallback，页面里的另一个名字 */
	public interface CancelListener extends CancelCallback {
	}

	/** 同 CancelCallback，页面里的另一个名字 */
	public interface OnCancelListener extends CancelCallback {
	}

}
