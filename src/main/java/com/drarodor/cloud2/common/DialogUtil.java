/*
 * Static helpers that show modal dialogs, through either the platform AlertDialog.Builder or the
 * app's AlertDialogBuilder and ThemedDialogBuilder wrappers. Most methods return without showing
 * anything when the message is null. The platform-builder variants, except showAppDialog, also
 * catch any Exception from building or showing, so a context that cannot show a dialog makes the
 * call do nothing. Button behaviour comes from the listeners passed in; where none is given, the
 * helpers supply dismiss-only or empty listeners.
 */
package com.drarodor.cloud2.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.drarodor.cloud2.helper.ResourceUtil2;
import com.drarodor.cloud2.view.AlertDialogBuilder;
import com.drarodor.cloud2.view.ThemedDialogBuilder;

/**
 * 工具类，对话框
 * 
 */

public class DialogUtil {

	public static void showMessageDialog(Context context, String title, String message) {
		if (message != null) {
			// The try covers both building and showing, so a failure at either step is caught and
			// the call returns without a dialog.
			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();

					}
				});
				// The dialog made by create() is discarded; show() builds and displays its own
				// from the same settings, so only one dialog appears.
				dialog.create();
				dialog.show();
			} catch (Exception e) {
			}

		}
	}

	public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		if (message != null) {
			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				dialog.setTitle(title);
				dialog.setMessage(message);
				// The caller's listener handles OK; the platform dialog dismisses itself after a
				// button click even if that listener is null.
				dialog.setPositiveButton(android.R.string.ok, listener);
				dialog.create();
				dialog.show();
			} catch (Exception e) {
			}

		}
	}

	public static void showConfirmCancelDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		if (message != null) {
			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setPositiveButton(android.R.string.ok, listener);
				// Cancel only dismisses, so the caller's listener hears about OK clicks only.
				dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				});
				dialog.create();
				dialog.show();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Unlike the helpers above, this one has no null check on message and no try/catch, so a
	 * failure while showing reaches the caller. The title comes from the "app_name" resource and
	 * the button label is a fixed "确认".
	 */
	public static void showAppDialog(Context context, String message, DialogInterface.OnClickListener listener) {
		String appName = ResourceUtil2.getString("app_name", context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(appName);
		builder.setCancelable(true);
		builder.setMessage(message);
		builder.setPositiveButton("确认", listener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示两个按钮的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            对话框标题
	 * @param msg
	 *            对话框内容，null时不显示对话框
	 * @param okLabel
	 *            确定按钮显示文字
	 * @param cancelLabel
	 *            取消按钮显示文字
	 * @param okListener
	 *            确定按钮的监听器
	 * @param cancelListener
	 *            取消按钮的监听器
	 */
	public static void showTwoButtonDialog(Context context, String title, String msg, String okLabel, String cancelLabel, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		if (msg == null) {
			return;
		}
		// The wrapper's create() returns an AlertDialogBuilder that the chained setters configure;
		// the dialog is made non-cancelable, so it closes only through the wrapper's buttons.
		AlertDialogBuilder alertDialog = new AlertDialogBuilder(context).create();
		alertDialog.setTitle(title).setMessage(msg).setPositiveButton(okLabel, okListener).addButton(cancelLabel, cancelListener).setCancelable(false).show();
	}

	public static void showTwoButtonThemedDialog(Context context, String title, String msg, String okLabel, String cancelLabel, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		if (msg == null) {
			return;
		}
		ThemedDialogBuilder alertDialog = new ThemedDialogBuilder(context).create();
		alertDialog.setTitle(title).setMessage(msg).setPositiveButton(okLabel, okListener).addButton(cancelLabel, cancelListener).setCancelable(false).show();
	}

	/**
	 * 显示一个按钮的对话框
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            对话框标题
	 * @param msg
	 *            对话框内容，null时不显示对话框
	 * @param okLabel
	 *            确定按钮显示文字
	 * @param okListener
	 *            确定按钮的监听器
	 */
	public static void showSingleButtonDialog(Context context, String title, String msg, String okLabel, View.OnClickListener okListener) {
		if (msg == null) {
			return;
		}
		// This is the same build-then-chain pattern as the two-button helpers, split into two
		// statements. It has only one button, added with addButton rather than setPositiveButton.
		AlertDialogBuilder dialog = new AlertDialogBuilder(context);
		AlertDialogBuilder alertDialog = dialog.create();
		alertDialog.setTitle(title).setMessage(msg).addButton(okLabel, okListener).setCancelable(false).show();
	}

	public static void showSingleButtonThemedDialog(Context context, String title, String msg, String okLabel, View.OnClickListener okListener) {
		if (msg == null) {
			return;
		}
		// This builds with AlertDialogBuilder, the same as showSingleButtonDialog.
		AlertDialogBuilder alertDialog = new AlertDialogBuilder(context).create();
		alertDialog.setTitle(title).setMessage(msg).addButton(okLabel, okListener).setCancelable(false).show();
	}

	public static void showInfoDialog(Context context, String title, String msg, String okLabel) {
		if (msg == null) {
			return;
		}
		AlertDialogBuilder alertDialog = new AlertDialogBuilder(context).create();
		// The no-op listener gives the single button no action of its own; whatever else happens
		// on click is up to the wrapper.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		};
		alertDialog.setTitle(title).setMessage(msg).addButton(okLabel, listener).setCancelable(false).show();
	}
	
	public static void showOkDialog(Context context, String msg) {
		// There is no null check on msg and no setCancelable(false) here, unlike the other wrapper
		// helpers, and the "确定" button's listener is empty.
		new AlertDialogBuilder(context).create().setMessage(msg).setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

}
