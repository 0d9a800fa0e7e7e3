/*
 * Wraps a plain text chat message, built from a string, a saved draft's elements or an edit box's
 * contents, or wrapping a received TIMMessage. showMessage collects every element and passes them
 * to getString, which turns only text elements into spannable text with emoticon images. The
 * result is shown in a sender-coloured bubble. getSummary instead builds a plain string from text
 * elements and the UTF-8 bytes of face elements.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String message) {
        this.message = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(message);
        this.message.addElement(e);
    }

    /**
     * Copies the draft's elements in order into a fresh message without checking their types.
     */
    public TextMessage(TIMMessageDraft draft) {
        this.message = new TIMMessage();
        List<TIMElem> elems = draft.getElems();
        for (TIMElem e : elems) {
            this.message.addElement(e);
        }
    }

    /**
     * The whole edit box content goes into one text element as plain characters, so image spans
     * are not carried into what is sent. An empty box produces a message with no elements.
     */
    public TextMessage(Editable editable) {
        this.message = new TIMMessage();

        // 1.看看当前内容有没有表情
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);

        // 整段内容作为一个文本元素发送
        if (editable.length() > 0) {
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(editable.subSequence(0, editable.length()).toString());
            this.message.addElement(textElem);
        }
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
        UUID = viewHolder.getTag();
        clearView(viewHolder);
        TextView txt = new TextView(context);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txt.setTextColor(context.getResources().getColor(isSelf() ? R.color.white  : R.color.black));

        List<TIMElem> elems = new ArrayList<>();
        boolean isHasText = false;
        for(int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
            if(message.getElement(i).getType() == TIMElemType.Text){
                isHasText = true;
            }
        }

        // getString renders only Text elements, so a message without any gives an empty builder;
        // the leading space keeps the TextView from having no text.
        SpannableStringBuilder stringBuilder = getString(elems, context);
        if(!isHasText){
            stringBuilder.insert(0," ");
        }
        txt.setText(stringBuilder);
        RelativeLayout relativeLayout = new RelativeLayout(IMApplication.getContext());
        relativeLayout.setBackgroundResource(isSelf() ? R.drawable.bg_bubble_blue : R.drawable.bg_bubble_gray);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(txt, param);
        getBubbleView(viewHolder).addView(relativeLayout);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            // Text elements contribute their text, and face elements contribute their data bytes
            // decoded as UTF-8. A face with null data and every other element type add nothing, so
            // a text "hi" followed by a face holding the bytes of "x" gives "hix".
            switch (message.getElement(i).getType()) {
                case Text:
                    stringBuilder.append(((TIMTextElem) message.getElement(i)).getText());
                    break;
                case Face:
                    byte[] index = ((TIMFaceElem)message.getElement(i)).getData();
                    if(index != null)
                        stringBuilder.append(new String(index, Charset.forName("UTF-8")));
                    break;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Counts the characters of the decimal form, so 105 gives 3, and -12 also gives 3 because the
     * minus sign counts.
     */
    private static int getNumLength(int integer) {
        return String.valueOf(integer).length();
    }


    /***
     * 获取文字内容
     */
    public static SpannableStringBuilder getString(List<TIMElem> timElemList, Context context) {
        // Each text element's content goes through FaceConversionUtil's expression conversion and
        // is appended in element order. All other element types add nothing.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int j = 0; j < timElemList.size(); j++) {
            switch (timElemList.get(j).getType()) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) timElemList.get(j);
                    String content = textElem.getText();
                    sb.append(FaceConversionUtil.getInstace().getExpressionString(context, content));
                    break;
                case Custom:
                    break;
                case Face:
                    break;
                case Image:
                    break;
                case Sound:
                    break;
                case File:
                    break;
                case Location:
                    break;
                case GroupTips:
                    break;
                case UGC:
                    break;
                default:
                    break;
            }
        }
        return sb;
    }

    @Override
    public void save() {

    }
}
