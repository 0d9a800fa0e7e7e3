/*
 * make() is extended to put a dismiss listener on each new dialog that stops pending countdown
 * ticks before telling the listener. A timed show rebuilds the dialog and marks it timed, so no
 * default button appears. It then shows the message and ticks once a second on the main-thread
 * handler, writing the seconds left into the title.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * A message dialog (see DialogBuilderBase). Besides the usual builder() form it shows a result
 * message by itself: show(seconds, message) / showMessage(seconds, message) show the message with the
 * seconds left counting down, close it when they run out, and then tell the DismissListener (which is
 * also told when the user closes it sooner).
 */
public class ConfirmDialog extends DialogBuilderBase<ConfirmDialog> {

    public interface DismissListener {
        void onDismiss();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DismissListener dismissListener;
    /**
     * Stays true once a timed show has run, so a later plain show() on this object also gets no
     * default button.
     */
    private boolean timed;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog builder() {
        return make();
    }

    public ConfirmDialog setDismissListener(DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    @Override
    protected ConfirmDialog make() {
        super.make();
        // Each make() creates a new Dialog, so the listener must be attached again every time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Removing the pending ticks keeps the countdown from calling dismiss after the
                // user has already closed the dialog.
                handler.removeCallbacksAndMessages(null);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    public void show(int seconds, final String message) {
        make();
        timed = true;
        setMessage(message);
        show();
        // A negative count is treated as 0, which dismisses at once.
        countDown(Math.max(seconds, 0), message);
    }

    public void showMessage(int seconds, String message) {
        show(seconds, message);
    }

    /**
     * Example: 3 shows "3s", then "2s" and "1s" one second apart, and dismisses one second after
     * "1s".
     */
    private void countDown(final int secondsLeft, final String message) {
        if (secondsLeft <= 0) {
            dismiss();
            return;
        }
        titleView.setVisibility(android.view.View.VISIBLE);
        titleView.setText(secondsLeft + "s");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown(secondsLeft - 1, message);
            }
        }, 1000);
    }

    @Override
    protected boolean wantsDefaultButton() {
        // Timed dialogs close by themselves, so an empty button row is hidden instead of getting a
        // default button.
        return !timed;
    }
}
