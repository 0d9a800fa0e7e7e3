/*
 * Chat message carrying one file element at index 0. The path constructor builds an outgoing file
 * message, and showMessage draws the file name as bubble text. getSummary returns a fixed string
 * resource. save fetches the file bytes asynchronously from the SDK and hands them to FileUtil
 * with the downloads directory name.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

/**
 * 文件消息
 */
public class FileMessage extends Message {


    public FileMessage(TIMMessage message){
        this.message = message;
    }

    public FileMessage(String filePath){
        message = new TIMMessage();
        TIMFileElem e = new TIMFileElem();
        e.setPath(filePath);
        // The name is the text after the last '/', so "/sdcard/docs/report.pdf" gives
        // "report.pdf"; with no slash, lastIndexOf returns -1 and the whole path is used.
        e.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
        message.addElement(e);
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {

    	   UUID = viewHolder.getTag();
        clearView(viewHolder);
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        TextView docText = new TextView(IMApplication.getContext());
        docText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        docText.setTextColor(IMApplication.getContext().getResources().getColor(isSelf()? R.color.white:R.color.black));
        docText.setText(elem.getFileName());
        getBubbleView(viewHolder).addView(docText);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary(Context context) {
        return IMApplication.getContext().getString(R.string.summary_file);
    }

    @Override
    public void save() {
        if (message == null)
            return;
        final TIMFileElem elem = (TIMFileElem) message.getElement(0);
        // Returns immediately; the result arrives in the callback, which only logs on error.
        elem.getFile(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("Message","getFile failed. code: "+code+" errmsg: "+desc);
            }
            @Override
            public void onSuccess(byte[] data) {
                // Keeps the last '/' segment of the stored name, so "a/b.txt" becomes "b.txt".
                String[] strs = elem.getFileName().split("/");
                // A toast appears only when createFile reports failure; success is silent.
                if (!FileUtil.createFile(data, strs[strs.length-1], Environment.DIRECTORY_DOWNLOADS)){
                    Toast.makeText(IMApplication.getContext(),IMApplication.getContext().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
}
