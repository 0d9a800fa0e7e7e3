/*
 * Runs one chat screen for a single peer or group and acts as the view for a ChatPresenter that
 * owns the message list, loading and sending. processDatas reads the intent extras, builds the
 * presenter and adapter, sets the title and only then starts the presenter, so its callbacks
 * always find the adapter ready. Image, photo, voice and video input each request runtime
 * permissions before starting a system activity or the recorder. Results come back through
 * onActivityResult, keyed by the request codes below, and end in a presenter send call or by
 * closing the screen. A long press on a row opens a popup to delete or forward that message.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.MBPopButtonListener;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.group.GroupInfoProfile;
import com.garnetia.imsdk.model.message.CustomSystemMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.VoiceMessage;
import com.garnetia.imsdk.presentation.conversation.ChatAsyncInterface;
import com.garnetia.imsdk.presentation.conversation.ChatPresenter;
import com.garnetia.imsdk.presentation.conversation.ChatView;
import com.garnetia.imsdk.presentation.conversation.ForwardPresenter;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.ui.view.adapter.ChatAdapter;
import com.garnetia.imsdk.ui.widget.chat.ChatInput;
import com.garnetia.imsdk.ui.widget.chat.VoiceSendingView;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.ui.widget.popup.TitlePopup;
import com.garnetia.imsdk.ui.widget.xlistview.XListView;
import com.garnetia.imsdk.util.ForwardMessage.ForwardMessageHandler;
import com.garnetia.imsdk.util.common.IMProvider;
import com.garnetia.imsdk.util.media.MediaUtil;
import com.garnetia.imsdk.util.media.RecorderUtil;
import com.garnetia.imsdk.util.media.VibratorUtil;
import com.garnetia.imsdk.util.permission.PermissionListener;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.util.ui.ItemClickTrickListener;
import com.garnetia.imsdk.util.ui.ScreenUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public class ChatActivity extends IMBaseActivity implements ChatAsyncInterface, ChatView, XListView.IXListViewListener {

    private static final String TAG = "ChatActivity";
    /**
     * Request codes for onActivityResult: camera capture, gallery pick and the preview step that
     * both of them lead into.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_STORE = 200;
    private static final int IMAGE_PREVIEW = 400;
    /**
     * Request codes for the friend profile and group info screens; their result codes decide
     * whether this chat closes itself.
     */
    private final int DELETEFRIEND = 1423;
    private final int QUITGROUP = 1424;
    private ChatInput input;
    private TitlePopup titlePopup;
    private XListView listView;
    private VoiceSendingView voiceSendingView;
    private ChatAdapter adapter;
    /**
     * Set by cancelRelease and cleared by each start of recording; endSendVoice reads it to choose
     * between sending and reporting a cancel.
     */
    private boolean cancelSending = false;
    /**
     * Peer user ID or group ID from the intent; every presenter send call and the title fallback
     * use it.
     */
    private String identify = null;
    private String remark = null;
    // 是否是好友的标记
    private String isFriend = null;
    private TIMConversationType type;
    private ChatPresenter presenter;
    private ForwardPresenter forwardPresenter;
    private PopupWindow popupWindow;
    /**
     * Adapter index of the message last long-pressed; the popup's delete action removes the
     * message at this index.
     */
    private int pos = -1;
    /**
     * Set just before the camera starts, because the capture result is read from this path and not
     * from the returned intent.
     */
    private String photoPath;
    private Uri fileUri;
    //区域是否需要放大动画
    private boolean isScale = false;
    /**
     * Built when the activity is created, so posted runnables run later on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * The only extras set here are identify, type and remark, so isFriend reads as null when the
     * chat is opened this way.
     */
    public static void navToChat(Context context, String identify, String remark, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_chat);
        setRightTextVisibility(false);
        setRightImageVisibility(true);
        setRightImage(R.drawable.ic_patient_info);
    }

    @Override
    protected void findId() {
        input = (ChatInput)findViewById(R.id.input_panel);
        listView = (XListView)findViewById(R.id.list);
        voiceSendingView = (VoiceSendingView)findViewById(R.id.voice_sending);
    }

    @Override
    protected void addOnListener() {
        input.setChatView(this);

        // Before processDatas runs, presenter is still null; the click reads the field only when
        // it fires.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setRightClick(ChatActivity.this, identify);
            }
        });

        // 长按消息，弹出删除/转发菜单
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is cleared on every long press, so showPopupDialog builds a new window
                // for each selected row.
                popupWindow = null;
                // The list position is shifted down by one to get the adapter index; a press at
                // list position 3 reads adapter item 2.
                pos = position - 1;
                Message message = adapter.getItem(pos);
                showPopupDialog(view, message);
                return true;
            }
        });
    }

    @Override
    protected void processDatas() {
        // Pulling down at the top runs onRefresh to load older messages; loading more from the
        // bottom stays off.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        isFriend = getIntent().getStringExtra("isFriend");
        identify = getIntent().getStringExtra("identify");
        remark = getIntent().getStringExtra("remark");
        // The type was put in as a Serializable extra by navToChat, so it is read back with
        // getSerializableExtra.
        type = (TIMConversationType)getIntent().getSerializableExtra("type");

        // The presenter has to exist before the title lookup below, because both cache lookups go
        // through it.
        presenter = new ChatPresenter(this, this, identify, type);
        forwardPresenter = new ForwardPresenter();
        // An explicit remark wins. Without one, C2C chats take a cached title at once, group chats
        // get it later through the callback, and any other type keeps the default title.
        if (TextUtils.isEmpty(remark)) {
            // 没有传入名字，从缓存中获取标题
            if (type == TIMConversationType.C2C) {
                // The cached value is stored in remark, so navToFriendProfileActivity and
                // sendReferral later use it as the peer's name.
                remark = presenter.getTitleFromCache(this, identify);
                setShownTitle(remark);
            } else if (type == TIMConversationType.Group) {
                presenter.getTitleFromGroupCache(this, identify, new IMGetProfileCacheCallback<GroupInfoProfile>() {
                    @Override
                    public void OnReturn(GroupInfoProfile model) {
                        // 获取不到群组信息时，标题显示群组ID
                        if (null == model) {
                            setShownTitle(identify);
                        }else {
                            setShownTitle(model.getGroupName());
                        }
                    }
                });
            }
        } else {
            setShownTitle(remark);
        }

        // Presenter callbacks such as showMessage and refreshUi only call notifyDataSetChanged on
        // this adapter, so it has to exist before presenter.start runs.
        adapter = new ChatAdapter(presenter.getMessagesList(), this, this);
        listView.setAdapter(adapter);
        listView.removeFooterView();
        // Normal transcript mode scrolls to new rows only when the list is already showing its
        // last item, so reading older history is not pulled back down.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list collapses the input panel. Returning false lets the list still
                // scroll and handle clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    input.setInputMode(ChatInput.InputMode.NONE);
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (firstItem == 0) {
                        //do nothing
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });

        // Started last, once the adapter, listeners and title are all in place.
        presenter.start();
        GroupMethodManager.getInstance().getGroupListData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "stop" preference is stored as "2" while this screen is in the foreground and
        // switched to "1" in onPause.
        SharedPreferencesUtil.savePreference(IMApplication.getContext(), "setVideoOrVibrator", "stop", "2");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferencesUtil.savePreference(IMApplication.getContext(), "setVideoOrVibrator", "stop", "1");
        // Called on every pause, along with stopping any media that MediaUtil is playing.
        presenter.readMessages();
        MediaUtil.getInstance().stop();
    }

    public String getIdentify() {
        return identify;
    }

    @Override
    public void showMessage() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAtPosition(int pos) {
        listView.setSelection(pos);
    }

    @Override
    public void scrollToend() {
        // Selects the last adapter row; with 20 messages the list jumps to row 19.
        listView.setSelection(adapter.getCount()-1);
    }

    public void showLastMessage() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // The oldest loaded message (index 0) is passed as the anchor for the next page; an empty
        // list passes null.
        presenter.getMessage(presenter.getMessagesList().size() > 0 ?
                presenter.getMessagesList().get(0).getMessage() : null, false);
    }

    @Override
    public void refreshUi() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPullRefreshEnable(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    @Override
    public void stopRefresh() {
        if (null != listView) {
            listView.stopRefresh(true);
        }
    }

    public void sendImage(){
    	// 打开相册前，申请运行时权限
        requestRunPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, IMAGE_STORE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // 提示用户
                        for (String permission : deniedPermission) {
                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                                Toast.makeText(ChatActivity.this, "被拒绝的权限："+"读取sd卡权限," +
                                        "如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Shown after the toasts whenever any permission is denied, even one that
                        // has no matching toast.
                        userRefusePermissionsDialog();
                    }
                });

    }

    /**
     * 拍照
     */
    public void sendPhoto() {
        // 调用系统相机前，申请运行时权限
        requestRunPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // If no app can handle the capture intent, nothing starts and
                            // photoPath keeps its new value.
                            if (photoIntent.resolveActivity(getPackageManager()) != null) {
                                File photoFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
                                // Kept in a field because onActivityResult reads this path once
                                // the camera returns.
                                photoPath = photoFile.getAbsolutePath();
                                if (photoFile != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        fileUri = IMProvider.getUriForFile(
                                                ChatActivity.this,
                                                getPackageName() + ".fileprovider",
                                                photoFile);
                                        photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    } else {
                                        fileUri = Uri.fromFile(photoFile);
                                    }
                                }
                                // The camera writes the full image to this URI, so the result
                                // intent carries no image data of its own.
                                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                startActivityForResult(photoIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // 提示用户
                        for (String permission : deniedPermission) {
                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                                Toast.makeText(ChatActivity.this, "被拒绝的权限："+"读取sd卡权限," +
                                        "如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                            }else if (permission.equals(Manifest.permission.CAMERA)){
                                Toast.makeText(ChatActivity.this, "被拒绝的权限："+"摄像头权限，" +
                                        "如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                            }
                        }

                        userRefusePermissionsDialog();

                    }
                });

    }

    public void sendText() {
        // The text is taken from the input before the field is cleared, so the presenter gets what
        // was typed.
        presenter.sendText(input.getText(), identify);
        input.setText("");
    }

    @Override
    public void addTipMesage() {
        adapter.notifyDataSetChanged();
    }

    public void autoPlayVoice(String filePath ) {
        presenter.voiceAutoPlayHandle(filePath);
    }

    public void voiceNoExist() {
        Toast.makeText(ChatActivity.this, "语音不存在", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void voiceAutoPlayView(int postion) {
        adapter.adapterHandleVoicePlay(postion);
    }

    /**
     * Shared by startSendVoice, endSendVoice and cancelRelease, so they have to run on the same
     * recording in turn.
     */
    private  RecorderUtil recorder = new RecorderUtil();
    public void startSendVoice() {
        //如果大于Android 6.0,应用支持动态权限的申请权限
        if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            //开始录音前，申请运行时权限
            requestRunPermission(new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionListener() {
                        @Override
                        public void onGranted() {
                            // A 200 ms vibration marks the start. cancelSending is reset only
                            // after the recorder starts.
                            VibratorUtil.Vibrate(ChatActivity.this, 200);
                            voiceSendingView.setVisibility(View.VISIBLE);
                            voiceSendingView.showRecording();
                            recorder.startRecording();
                            cancelSending = false;
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            // 提示用户
                            for (String permission : deniedPermission) {
                                if (permission.equals(Manifest.permission.RECORD_AUDIO)){
                                    Toast.makeText(ChatActivity.this, "被拒绝的权限："+"麦克风权限，" +
                                            "如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                                }
                            }

                            userRefusePermissionsDialog();
                        }
                    });
        }else {//小于Android6.0,应用不用去申请权限
            VibratorUtil.Vibrate(ChatActivity.this, 200);
            voiceSendingView.setVisibility(View.VISIBLE);
            voiceSendingView.showRecording();
            recorder.startRecording();
            cancelSending = false;
        }

    }



    public void endSendVoice() {
        // The recorder is stopped before anything else, so getTimeInterval and isRecordSucess
        // below see the finished recording.
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();

        // The length test comes before the cancel flag, so a cancelled recording with an interval
        // below 1 shows the too-short message and not the cancel message.
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (cancelSending) {
            Toast.makeText(this, "语音取消", Toast.LENGTH_SHORT).show();
        } else {
            cancelSending = false;
            //低于Android 6.0时，需检查录音文件判断是否有录音权限
            if( Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                //判断是否第一次使用
                if (SharedPreferencesUtil.getPreference(this, "firstPermission", "acceptOrRefuse", null) != null) {
                    File file = new File(recorder.getFilePath());
                    try {
                        FileChannel fc = new FileInputStream(file).getChannel();
                        //判断录音是否失败，如果失败，提示用户。
                        if (fc.size() == 0) {
                            refuseVoicePermissionsDialog();
                        } else {
                            //判断录音是否成功，成功—》发送  失败-》提示用户
                            if (recorder.isRecordSucess) {
                                // Sends the recorder's interval and file path; a failed recording
                                // shows the same too-short toast.
                                presenter.sendAudio(identify, recorder.getTimeInterval(), recorder.getFilePath());
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //记录已使用过，保存到本地
                SharedPreferencesUtil.savePreference(this, "firstPermission", "acceptOrRefuse", "1");
            }else {
                //判断录音是否成功，成功—》发送  失败-》提示用户
                if (recorder.isRecordSucess) {
                    presenter.sendAudio(identify, recorder.getTimeInterval(), recorder.getFilePath());
                } else {
                    Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
    /**
     * 录制视频
     * @param fileName 保存的文件名
     */
    public void sendVideo(final String fileName) {
        // The microphone and camera are both needed before the presenter records and sends the
        // video named fileName.
        requestRunPermission(new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        presenter.sendVideo(fileName, ChatActivity.this, identify);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // 提示用户
                        for (String permission : deniedPermission) {
                            if (permission.equals(Manifest.permission.RECORD_AUDIO)){
                                Toast.makeText(ChatActivity.this, "被拒绝的权限："+"麦克风权限，" +
                                        "如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                            }else if (permission.equals(Manifest.permission.CAMERA)){
                                Toast.makeText(ChatActivity.this, "被拒绝的权限："+"照相机权限，" +
                                        "如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                            }
                        }

                        userRefusePermissionsDialog();
                    }
                });

    }

    public void cancelSendVoice() {
        // Only the overlay changes; recording continues until cancelRelease or endSendVoice stops
        // it.
        voiceSendingView.cancelRecording();
    }

    /**
     * Stops and discards the recording. Setting cancelSending to true means a later endSendVoice
     * call, if its interval test passes, reports a cancel and sends nothing.
     */
    public void cancelRelease() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        cancelSending = true;
        recorder.cancelRecording();
    }

    public void changeBackgroud() {
        voiceSendingView.showRecording();
    }

    /**
     * Only type 1 removes a message; any other type is ignored.
     */
    public void longClickItemPopup( int type , int pos) {
        if ( type == 1) {
            presenter.removeMessage(pos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); // the input panel's fragment hears the recorded video
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE ) {
            if (resultCode == RESULT_OK) {
                // Both the camera and gallery branches go through showImagePreview. The actual
                // send happens only when the preview returns under IMAGE_PREVIEW.
                if (!TextUtils.isEmpty(photoPath)) {
                    showImagePreview(photoPath);
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The content URI from the picker is turned into a file path. showImagePreview
                    // returns early if that path is null.
                    String filePath = FileUtil.getFilePath(this, data.getData());
                    showImagePreview(filePath);
                }
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                // The preview returns the path to send and whether the original image was chosen.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    // The limit is 10 * 1024 * 1024 = 10485760 bytes. A 12 MB image gets the
                    // too-large toast, while a 3 MB image goes to presenter.sendPicture.
                    if(file.length() > 10 * 1024 * 1024) {
                        Toast.makeText(ChatActivity.this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else
                        presenter.sendPicture(path, isOri, identify);
                } else {
                    Toast.makeText(ChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        }else if (requestCode == DELETEFRIEND){
            // Result code 125 from the friend profile closes this chat.
            if (resultCode == 125){
               finish();
            }
        }else if (requestCode == QUITGROUP){
            // Result code 225 from the group info screen closes this chat. Result code 226 carries
            // a new "groupName" for the title.
            if (resultCode == 225){
                finish();
            }else if (resultCode == 226){// 修改群名称返回
                final String groupName = data.getStringExtra("groupName");
                // The title change is posted to the main-thread handler, so it runs after
                // onActivityResult returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setShownTitle(groupName);
                    }
                });
            }
        }else if (requestCode == ForwardPresenter.FORWARD_REQUEST_CODE) {
            // 转发消息，选中联系人返回
            if (resultCode == ForwardPresenter.FORWARD_RESULT_CODE) {
                // The forward presenter handles the result before the handler's stored message is
                // read below.
                forwardPresenter.onForwardActivityResult(data,this);
                if (data != null) {
                    String groupIdentify = data.getStringExtra("identify");
                    // The ID is compared with this chat's identify, so only a forward back into
                    // this same conversation adds the message here.
                    if (!TextUtils.isEmpty(groupIdentify)&&groupIdentify.equals(identify)) {
                        // 转发给当前会话时，先把消息展示出来
                        TIMMessage message1 = ForwardMessageHandler.getInstance().getTimMessage();
                        presenter.addMessage(message1);
                        showMessage();
                    }
                }

            }
        }

    }

    @Override
    public void createPopupMenu(List<ItemPopupEntity> dataList) {
        // The popup is built once, half the screen wide (540 px on a 1080 px screen). Later calls
        // reuse it, and the new dataList is ignored.
        if (titlePopup==null) {
            titlePopup = new TitlePopup(this, ScreenUtil.getScreenWidth(this)/2,
                    ViewGroup.LayoutParams.WRAP_CONTENT, dataList, new ItemClickTrickListener() {
                @Override
                public void OnClick(ItemPopupEntity item) {
                    // Each menu item goes to the presenter, then the popup closes.
                    presenter.popItemClick(item, ChatActivity.this, identify);
                    titlePopup.dismiss();
                }
            });
        }

        showPopup();
    }

    public void navToFriendProfileActivity(boolean flag) {
        Intent intent = new Intent(this, FriendProfileActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("legalName", remark);
        String stateType;
        // The profile screen gets state "2" for a current friend and "1" for anyone else.
        if (FriendMethodManager.getInstance().isFriend(identify)){
            stateType = "2";
        }else {
            stateType = "1";
        }
        intent.putExtra("state", stateType);
        // CLEAR_TOP means that if the profile activity is already in the task, the activities
        // above it are cleared and it is reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With flag set, the result comes back under DELETEFRIEND, where result 125 finishes this
        // chat.
        if (flag){
            startActivityForResult(intent, DELETEFRIEND);
        }else {
            startActivity(intent);
        }
    }


    @Override
    public void navToGroupDetailActivity() {
        Intent intent = new Intent(this, GroupInfoActivity.class);
        intent.putExtra("groupId", identify);
        // Uses QUITGROUP, so leaving the group or renaming it is handled in onActivityResult.
        startActivityForResult(intent, QUITGROUP);
    }

    @Override
    public void showPopup() {
        // Does nothing until createPopupMenu has built the popup; once built, it is anchored to
        // the right title image.
        if (titlePopup!=null) {
            titlePopup.show(iv_right);
        }
    }

    @Override
    public void createButtonList(MBPopButtonListener viewClickListener) {
        // The presenter builds the bottom buttons for this peer and sends their clicks to the
        // given listener.
        presenter.createBottomButton(this, identify, viewClickListener);
    }

    @Override
    public void updateSingleRow(TIMMessage message) {
        adapter.updateSingleRow(listView, message);
    }

    /**
     * This send method and the ones after it pass the current identify to the matching presenter
     * call; sendReferral also passes remark.
     */
    @Override
    public void sendRegister() {
        presenter.sendRegister(identify);
    }



    @Override
    public void sendHospitalCertificate() {
        presenter.sendHospitalCertificate(identify);
    }

    @Override
    public void sendInspectReport() {
        presenter.sendInspectReport(identify);
    }

    @Override
    public void sendCheckoutReport() {
        presenter.sendCheckoutReport(identify);
    }

    @Override
    public void sendPatientInfo() {
        presenter.sendPatientInfo(identify);
    }

    @Override
    public void sendPatientReport() {
        presenter.sendPatientReport(identify);
    }

    @Override
    public void sendShareCase() {
        presenter.sendShareCase(identify);
    }

    @Override
    public void sendOutsideInfo() {
        presenter.sendOutsideInfo(identify);
    }

    @Override
    public void sendAudioChat() {
        // The request shows the toast and settings dialog on denial, and onGranted takes no
        // action.
        requestRunPermission(new String[]{Manifest.permission.RECORD_AUDIO},
                new PermissionListener() {
                    @Override
                    public void onGranted() {    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // 提示用户
                        for (String permission : deniedPermission) {
                            if (permission.equals(Manifest.permission.RECORD_AUDIO)){
                                Toast.makeText(ChatActivity.this, "被拒绝的权限："+"麦克风权限，" +
                                        "如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                            }
                        }

                        userRefusePermissionsDialog();
                    }
                });

    }

    @Override
    public void sendVideoChat() {
        requestRunPermission(new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void onGranted() {   }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // 提示用户
                        for (String permission : deniedPermission) {
                            if (permission.equals(Manifest.permission.RECORD_AUDIO)){
                                Toast.makeText(ChatActivity.this, "被拒绝的权限："+"麦克风权限，" +
                                        "如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                            }else if (permission.equals(Manifest.permission.CAMERA)){
                                Toast.makeText(ChatActivity.this, "被拒绝的权限："+"照相机权限，" +
                                        "如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                            }
                        }

                        userRefusePermissionsDialog();
                    }
                });


    }

    @Override
    public void sendBothWayReferral() {
        presenter.sendBothWayReferral(identify);
    }


    @Override
    public void sendReferral() {
        presenter.sendReferral(identify, remark);
    }

    @Override
    public void setButtonList() {
        // Tells the input panel to build its button row.
        input.buttonCreate();
    }

    private void showImagePreview(String filePath) {
        // A gallery path that could not be resolved ends here, and no preview opens.
        if (filePath == null) {
            return;
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", filePath);
        startActivityForResult(intent, IMAGE_PREVIEW );
    }

    public void ascynLoadData(ViewHolder parent, Message message, ViewHolderCallback<Message> callBack) {
        // This activity's context is added, and loading for the row and its callback is left to
        // the presenter.
        presenter.ascynLoadData(this, parent, message, callBack);
    }

    private View popView = null;
    private void showPopupDialog(View v, final Message message){
        if (popupWindow == null || message == null){
            final TIMMessage timMessage = message.getMessage();
            popView = LayoutInflater.from(this).inflate(R.layout.popup_long_click_item_im, null);
            TextView deleteView = (TextView) popView.findViewById(R.id.tv_chat_msg_delete);
            TextView forwardView = (TextView) popView.findViewById(R.id.tv_chat_msg_forward);
            // 只有发送成功的消息才能转发
            if (message.getMessage() != null && message.getMessage().status() == TIMMessageStatus.SendSucc) {
                forwardView.setVisibility(View.VISIBLE);
            } else {
                forwardView.setVisibility(View.GONE);
            }
            // 语音消息不让转发
            if (message instanceof VoiceMessage) {
                forwardView.setVisibility(View.GONE);
            }
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除点击事件
                    presenter.removeMessage(pos);
                    popupWindow.dismiss();
                    popupWindow = null;

                }
            });
            deleteView.setTag(1);

            // 转发
            forwardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // timMessage was captured when the popup was built, so the message pressed is
                    // the one forwarded even if pos changes later.
                    forwardPresenter.gotoSelectContactsActivity(ChatActivity.this, timMessage);
                    popupWindow.dismiss();
                    popupWindow = null;

                }
            });
            deleteView.setTag(1);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopAnimStyle_im);
            // An outside-touch dismiss needs a background drawable on older platform versions; the
            // empty BitmapDrawable supplies one.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow = null;
        }

        int popupHeight = 0;
        int popupWidth = 0;
        if (popView!=null){
            // A view that was just inflated has not been laid out yet and measures 0, so the fixed
            // fallbacks of 145 by 212 are used.
            popupHeight = popView.getHeight()==0?145:popView.getHeight();
            popupWidth = popView.getWidth()==0?212:popView.getWidth();
        }

        // The popup is centred over the row and raised above it. A 1000 by 200 row with the
        // fallbacks gives x = (1000 - 212) / 2 = 394 and y = -200 - 72 = -272. Offsets are
        // measured from the row's bottom-left, so the popup's top sits 72 px above the row.
        int xLocation = (v.getWidth() - popupWidth) / 2;
        int yLocation = -(v.getHeight()) - popupHeight/2;

        popupWindow.showAsDropDown(v, xLocation, yLocation);
    }

    public void setStartAnim( boolean scale){
        // Sets a one-shot flag that the next startActivity call uses and then clears.
        this.isScale = scale;
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only the first start after setStartAnim(true) uses the image enter animation, because
        // the flag is cleared right away.
        if (isScale) {
            overridePendingTransition(R.anim.img_activity_in, 0);
            isScale = false;
        }
    }

    // 用户拒绝动态权限后，弹出提示框，引导用户进入系统权限设置界面
    private void userRefusePermissionsDialog() {
        // The "设置" button opens this app's system details page, where the user can grant the
        // denied permissions; "取消" just closes the dialog.
        new AlertDialog.Builder(ChatActivity.this).setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //            开启设置程序
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    // 录音失败时，引导用户进入系统权限设置界面开启录音权限
    private void refuseVoicePermissionsDialog() {
        // Reached only from endSendVoice below API 23, when the recorded file is empty.
        new AlertDialog.Builder(ChatActivity.this).setMessage("录音权限被禁止，需要开启权限才能使用此功能，请在授权管理或应用程序管理打开，否则无法正常使用")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //            开启设置程序
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }
    @Override
    public void finish() {
        // Every finish path, including the closes on results 125 and 225, reports RESULT_OK to
        // whatever started this chat for a result.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped first, then the bitmaps held by the adapter and presenter are
        // recycled and PhotoViewInfo is cleared.
        presenter.stop();
        adapter.recycleImageMessageBitmap();
        presenter.recycleCacheBitmap();
        PhotoViewInfo.getInstance().clear();
        // The group-quit tip flag on the shared CustomSystemMessage instance is reset when the
        // chat is destroyed.
        CustomSystemMessage.getInstance().setIsquitGroupTip(false);
    }
}
