/*
 * Built on ActionSheetDialog: each show resets the inner sheet and adds a single red "确定" row,
 * relying on the base sheet's own "取消" row. Only onCardSelected is overridden, and the sheet is
 * closed before onConfirm is called.
 */
package com.drarodor.cloud2.view;

import android.content.Context;

/**
 * A bottom sheet that asks the user to confirm leaving or cancelling: a question, "确定" and "取消".
 * "确定" tells the Callback (onConfirm) and closes the sheet; "取消" only closes it.
 */
public class ActionSheetDialog2 {

    public interface Callback {
        void onConfirm();
    }

    /** The same callback under the name some callers use. */
    public interface ActionSheetCallback extends Callback {
    }

    private final ActionSheetDialog sheet;
    private Callback callback;

    public ActionSheetDialog2(Context context) {
        sheet = new ActionSheetDialog(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the sheet. The rows are the question, "确定" and "取消"; with fewer than 3 rows asked
     * for, the question is left out.
     */
    public void show(int rows) {
        sheet.reset();
        // show(2) gives only "确定" and "取消", while show(3) or more adds the question as the title.
        if (rows >= 3) {
            sheet.setTitle("确定要执行此操作吗？");
        }
        sheet.setItems(new String[]{"确定"});
        sheet.setItemColors(new int[]{0xFFE53935});
        sheet.setOnCardSelectListener(new ActionSheetDialog.OnCardSelectListener() {
            @Override
            public void onCardSelected(int which) {
                sheet.dismiss();
                // With no callback set, "确定" only closes the sheet.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        sheet.show();
    }

    public void dismiss() {
        sheet.dismiss();
    }
}
