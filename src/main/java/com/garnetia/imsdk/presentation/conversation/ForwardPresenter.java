/*
 * Starts forwarding from a chat and reports the outcome. A copy of the chosen message goes to the
 * ForwardMessageHandler singleton before ForwardContactsActivity opens for a result. The returned
 * "forward" flag picks a success or failure notice, which is hidden two seconds later.
 */
package com.garnetia.imsdk.presentation.conversation;

import android.content.Intent;
import android.os.Handler;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.forward.ForwardContactsActivity;
import com.garnetia.imsdk.util.ForwardMessage.ForwardMessageHandler;
import com.tencent.TIMMessage;

public class ForwardPresenter {

    /**
     * Passed to startActivityForResult.
     */
    public static final int FORWARD_REQUEST_CODE = 31;
    public static final int FORWARD_RESULT_CODE = 47;

    public void gotoSelectContactsActivity(ChatActivity activity, TIMMessage timMessage){
        TIMMessage message = new TIMMessage();
        // The stored message is a separate object from the one shown in the chat.
        message.copyFrom(timMessage);
        ForwardMessageHandler.getInstance().setTimMessage(message);
         Intent intent = new Intent(activity, ForwardContactsActivity.class);
        activity.startActivityForResult(intent,FORWARD_REQUEST_CODE);

    }
    public void onForwardActivityResult(Intent data, IMBaseActivity context){
        // A null result intent shows no notice.
        if (data!=null){
            boolean result = data.getBooleanExtra("forward",false);
            if (result){
                context.setNoticeMessage(context.getResources().getString(R.string.forward_sucess));
                hideNoticeMessageLater(context);
            }else {
                String errorMsg = data.getStringExtra("errorMsg");
                context.setNoticeMessage(context.getResources().getString(R.string.forward_failed));
                hideNoticeMessageLater(context);
            }
        }

    }
    private void hideNoticeMessageLater( final IMBaseActivity context ) {
        // The handler uses the calling thread's looper, so the hide runs on that thread after 2000
        // ms.
        Handler handler = new Handler();
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                if( context != null ) context.hideNoticeMessage();
            }
        }, 2000L );
    }
}
