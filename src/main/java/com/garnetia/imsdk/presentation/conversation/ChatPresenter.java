/*
 * Runs one chat screen: it loads history pages from a single IM conversation into messagesList,
 * appends live messages pushed by MessageEvent, and sends outgoing text, image, voice, video and
 * custom messages after friend or group membership checks. It also builds the bottom buttons and
 * the right-side menu from SDK config, and routes their clicks to the app's MBIMChatListener.
 * start() registers the observer and loads the newest page; stop() unregisters and drops the
 * message lists. Most button actions share one lazily filled CommonRequestDto. Image and
 * received-voice messages are collected on the side for photo paging and for audio prefetching.
 */
package com.garnetia.imsdk.presentation.conversation;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.MBPopButtonListener;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.GroupInfoProfileCache;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.group.GroupInfoProfile;
import com.garnetia.imsdk.model.message.CustomMessage;
import com.garnetia.imsdk.model.message.CustomSystemMessage;
import com.garnetia.imsdk.model.message.GroupTipMessage;
import com.garnetia.imsdk.model.message.ImageMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.model.message.ReferenceMessage;
import com.garnetia.imsdk.model.message.ShareCaseMessage;
import com.garnetia.imsdk.model.message.TextMessage;
import com.garnetia.imsdk.model.message.VideoMessage;
import com.garnetia.imsdk.model.message.VoiceMessage;
import com.garnetia.imsdk.model.outrefer.CommonRequestDto;
import com.garnetia.imsdk.model.outrefer.ReferenceButtonRequestDto;
import com.garnetia.imsdk.model.outrefer.ReferenceRequestDto;
import com.garnetia.imsdk.model.outrefer.ShareCaseRequestDto;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.event.ConversationEvent;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.service.register.IMGetUserInfoListener;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.ui.widget.button.ButtonEntity;
import com.garnetia.imsdk.ui.widget.button.ButtonListUtil;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.util.TypeUtils;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.util.chatview.MessageFiltUtil;
import com.garnetia.imsdk.util.media.MediaUtil;
import com.garnetia.imsdk.util.push.PushUtil;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * Implements Observer so that MessageEvent can push each incoming TIMMessage into update().
 */
public class ChatPresenter implements Observer
{

    private static final String TAG = "ChatPresenter";
    /**
     * Page size for every history fetch, local or server. It is also the cut-off that
     * getMessageRetrofit compares unreadNum against.
     */
    private final int LAST_MESSAGE_NUM = 20;
    private ChatView view;
    private TIMConversation conversation;
    private TIMConversationType timConversationType;
    private Context m_context;
    //是否正在获取消息
    private boolean isGetingMessage = false;

    //消息列表
    private List<Message> messagesList = Collections.synchronizedList(new ArrayList<Message>());
    //当前会话对方是否为机构的标志
    private String isOrganization = null;

    //聊天功能的监听器
    private MBIMChatListener mListener;
    /**
     * Raw TIMMessages of image rows, handed to PhotoViewInfo so a tapped image can be swiped with
     * its neighbours. History pages append to it, while live messages are inserted at index 0.
     */
    private List<TIMMessage> imgMsgList = null;
    //会话的标识
    private String mIdentify = "";

    //未读消息数量
    private int unreadNum = 0;
    //语音是否已读的标志
    private String isVoice = null;
    /**
     * Patient-style request data for the bottom buttons. It is filled from a searchFriend lookup
     * the first time it is needed; once it is non-null, later actions reuse it without another
     * lookup.
     */
    private CommonRequestDto dto;
    /**
     * Created on first use by sendReferral and overwritten on every later call, so only the latest
     * herenId and docName are sent.
     */
    private ReferenceButtonRequestDto referButtonDto;
    /**
     * Raw voice messages that voiceDownloadPro walks to prefetch audio files. It only grows while
     * the presenter lives.
     */
    private List<TIMMessage> voiceMsgList;
    // 语音是否已读的存储文件名
    private static final String voiceRedFile = "voice_red_file";
    private boolean isquitGroupTip = false;

    /**
     * Holds the callback of the most recent history request built by getMessage.
     */
    TIMValueCallBack<List<TIMMessage>> callback;

    /**
     * Binds the presenter to one conversation of the given type and peer. The unread count is read
     * only here, so it decides how many server pages getMessageRetrofit fetches before switching
     * to the local store.
     */
    public ChatPresenter(Context context, ChatView view, String identify, TIMConversationType type)
    {
        m_context = context;
        timConversationType = type;
        this.view = view;
        this.mIdentify = identify;
        conversation = TIMManager.getInstance().getConversation(type, identify);
        mListener = IMApplication.getInstance().getListener();
        // The organization flag is read from the "organizationFlag" preference, keyed by the
        // converted account. The value "yes" lets C2C sends skip the friend check.
        isOrganization = SharedPreferencesUtil.getPreference(context, "organizationFlag", AccountManager.HerenToTecentAccount(identify), null);

        imgMsgList = new ArrayList<>();
        voiceMsgList = new ArrayList<>();

        //初始化未读数据
        unreadNum = (int) conversation.getUnreadMessageNum();
    }

    /**
     * Must be called before any loading. Clearing first means a restarted screen does not show
     * duplicate rows.
     */
    public void start()
    {
        MessageEvent.getInstance().addObserver(this);

        if (messagesList != null)
        {
            messagesList.clear();
        }

        // A null anchor asks for the newest messages, and true scrolls the view to the bottom once
        // they arrive.
        getMessage(null, true);
    }

    /**
     * Setting messagesList to null makes convertToMessage, addMessage, updateMessage and
     * voiceAutoPlayHandle return early for SDK callbacks that arrive after the screen has stopped.
     */
    public void stop()
    {
        MessageEvent.getInstance().deleteObserver(this);

        messagesList = null;
        imgMsgList = null;
    }

    public TIMConversation getConversation()
    {
        return conversation;
    }

    public List<TIMMessage> getVoiceMsgList()
    {
        return voiceMsgList;
    }

    /**
     * Send callback that holds the presenter through a WeakReference, so a pending send does not
     * keep a closed screen alive. Success and failure both re-render the row through updateMessage
     * so its status changes. On error it passes the message it was built with; on success it
     * passes the SDK's returned instance.
     */
    static class SafeTIMValueCallBack implements TIMValueCallBack<TIMMessage>
    {
        WeakReference<ChatPresenter> presenterWeakReference;
        TIMMessage message;

        public SafeTIMValueCallBack(ChatPresenter presenter, TIMMessage message)
        {
            this.presenterWeakReference = new WeakReference<>(presenter);
            this.message = message;
        }

        @Override
        public void onError(int i, String s)
        {
            ChatPresenter presenter = presenterWeakReference.get();
            if (presenter != null)
            {
                presenter.updateMessage(message);
            }
        }

        @Override
        public void onSuccess(TIMMessage message)
        {
            ChatPresenter presenter = presenterWeakReference.get();
            if (presenter != null)
            {
                presenter.updateMessage(message);
            }
        }

    }

    /**
     * The message is appended to the list right after being handed to the SDK, so it shows
     * immediately in its sending state. SafeTIMValueCallBack later replaces it in place. In a
     * group marked dissolved by CustomSystemMessage, nothing is sent and a dissolved-group tip row
     * is added instead.
     */
    public void sendMessage(TIMMessage message)
    {
        if (timConversationType == TIMConversationType.Group)
        {
            if (CustomSystemMessage.getInstance().isquitGroupTip())
            {
                addQuitGroupTip();
            } else
            {
                TIMValueCallBack<TIMMessage> sendCallBack = new SafeTIMValueCallBack(this, message);
                conversation.sendMessage(message, sendCallBack);
                addMessage(message);
            }
        } else
        {
            TIMValueCallBack<TIMMessage> sendCallBack = new SafeTIMValueCallBack(this, message);
            conversation.sendMessage(message, sendCallBack);
            addMessage(message);
        }
    }

    /**
     * Because && binds tighter than ||, a null argument also passes the test; addMessage then
     * returns at once, but readMessages still runs. Any other message is accepted only when both
     * its peer and its conversation type match this conversation.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        if (o instanceof MessageEvent)
        {
            TIMMessage timMessage = (TIMMessage) arg;
            if (timMessage == null || timMessage.getConversation().getPeer().equals(conversation.getPeer())
                    && timMessage.getConversation().getType() == conversation.getType())
            {
                addMessage(timMessage);
                readMessages();
            }
        }
    }

    /**
     * The isGetingMessage flag prevents a second request while one is in flight. Passing the
     * oldest loaded TIMMessage as the anchor fetches the page before it.
     */
    public void getMessage(TIMMessage message, final boolean needScrollToEnd)
    {
        if (!isGetingMessage)
        {
            // beforeSize and beforeFreshSize are taken at the same moment. Both count the rows
            // present before this page.
            final int beforeSize = messagesList == null ? 0 : messagesList.size();
            isGetingMessage = true;
            final int beforeFreshSize = messagesList == null ? 0 : messagesList.size();
            callback = new TIMValueCallBack<List<TIMMessage>>()
            {

                @Override
                public void onError(int code, String desc)
                {
                    isGetingMessage = false;
                    view.stopRefresh();
                    Log.e(TAG, "get message error" + desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages)
                {
                    view.stopRefresh();

                    // An empty page turns off pull-to-refresh and returns without converting
                    // anything or moving the view.
                    if (timMessages == null || timMessages.size() == 0)
                    {
                        view.setPullRefreshEnable(false);
                        return;
                    }

                    isGetingMessage = false;
                    convertToMessage(timMessages);
                    view.showMessage();

                    //第一次获取消息的时候需要滚动到底部
                    if (needScrollToEnd)
                    {
                        view.scrollToend();
                    } else
                    {
                        //这里获取新的index
                        int position = messagesList == null ? 0 : messagesList.size() - beforeFreshSize;
                        view.showAtPosition(position);
                    }

                    int afterSize = messagesList == null ? 0 : messagesList.size();
                    // If every fetched message was filtered out, the size is unchanged and pulling
                    // for more is disabled.
                    canPullToLoadMore(beforeSize, afterSize);
                }
            };

            getMessageRetrofit(callback, message);
        }

    }

    /**
     * Drains unread messages from the server first, at most 20 per call, and then reads only the
     * local store. Example: unreadNum 45 gives server pages of 20 (25 left), 20 (5 left), then 5
     * (0 left); every call after that goes to getLocalMessage.
     */
    private void getMessageRetrofit(TIMValueCallBack<List<TIMMessage>> callback, TIMMessage message)
    {
        if (unreadNum == 0)
        {
            conversation.getLocalMessage(LAST_MESSAGE_NUM, message, callback);
        } else if (unreadNum >= LAST_MESSAGE_NUM)
        {
            conversation.getMessage(LAST_MESSAGE_NUM, message, callback);
            unreadNum -= LAST_MESSAGE_NUM;
        } else
        {
            conversation.getMessage(unreadNum, message, callback);
            unreadNum = 0;
        }
    }

    private void canPullToLoadMore(int beforeSize, int afterSize)
    {
        //加载完所有本地消息，取消监听下拉滚动加载更多消息的列表
        if (afterSize == beforeSize)
        {
            view.setPullRefreshEnable(false);
        } else
        {
            view.setPullRefreshEnable(true);
        }
    }

    /**
     * The loop treats timList.get(i + 1) as the message that came before item i, so the page is
     * newest-first. Inserting each kept item at index 0 therefore places the page above the
     * existing rows, in oldest-to-newest order.
     */
    private void convertToMessage(List<TIMMessage> timList)
    {
        //消息列表为空直接返回
        if (messagesList == null)
        {
            return;
        }

        //将每一条TIMMessage转换为Message并插入列表头部
        for (int i = 0; i < timList.size(); ++i)
        {
            Message message = MessageFactory.getMessage(timList.get(i));

            // Items that are skipped (null conversions, deleted messages, filtered messages, and
            // typing or invalid custom messages) get no row and no time stamp.
            if (message == null || timList.get(i).status() == TIMMessageStatus.HasDeleted
                    || MessageFiltUtil.isFilter(message))
            {
                continue;

            }

            if (message instanceof CustomMessage)
            {

                CustomMessage customMessage = (CustomMessage) message;
                if (customMessage.getType() == CustomMessage.Type.TYPING
                        || customMessage.getType() == CustomMessage.Type.INVALID)
                {
                    continue;

                }
            }

            //获取消息的参与者信息
            Participant participant = new Participant();
            loadParticipant(message, participant);

            // Each row's hasTime is set to the timestamp of the older message next to it in the
            // page, for the view's time display. The last item has no older neighbour in this page
            // and is left unchanged.
            if (i != timList.size() - 1)
            {
                message.setHasTime(timList.get(i + 1) == null ? 0 : timList.get(i + 1).timestamp());
                messagesList.add(0, message);
            } else
            {
                messagesList.add(0, message);
            }

            //收集图片消息，为了点击图片时可以展示前后滑动查看图片
            if (message instanceof ImageMessage)
            {
                // Images from history are appended here, while addMessage puts live images at the
                // front.
                imgMsgList.add(timList.get(i));
            }

            //收集语音消息
            if (message instanceof VoiceMessage)
            {
                if (!timList.get(i).isSelf())
                {
                    // A received voice message gets the unread marker "0" in voice_red_file only
                    // when it has no entry yet, so a voice that was already played keeps its
                    // stored state across reloads.
                    isVoice = SharedPreferencesUtil.getPreference(m_context, voiceRedFile, timList.get(i).getMsgId(), null);
                    if (isVoice == null)
                    {
                        SharedPreferencesUtil.savePreference(m_context, voiceRedFile, timList.get(i).getMsgId(), "0");
                    }

                    voiceMsgList.add(voiceMsgList.size(), timList.get(i));
                }
            }
        }

        // The whole image list is re-published after each page so the photo viewer sees the newly
        // loaded images.
        PhotoViewInfo.getInstance().setImgMsgList(imgMsgList);

        if (messagesList.size() > 0)
        {
            // The row now at the top has no older row loaded above it, so its hasTime is reset to
            // 0.
            messagesList.get(0).setHasTime(0);
        }
        voiceDownloadPro();
    }

    /**
     * Appends one live or just-sent message at the bottom. For rows that are not custom messages,
     * hasTime is taken from the previous last row's timestamp, or 0 when the list is empty; custom
     * messages keep their default. The view is then refreshed and scrolled to the end.
     */
    public void addMessage(TIMMessage timMessage)
    {

        if (timMessage == null || messagesList == null)
        {
            return;
        }

        Message message = MessageFactory.getMessage(timMessage);

        if (message == null || MessageFiltUtil.isFilter(message))
        {

            return;
        }

        //判断消息是否是CustomMessage, CustomMessage不显示时间
        if (message != null && !(message instanceof CustomMessage))
        {
            //记录上一条消息的时间，第一条消息记为0
            if (messagesList.size() == 0)
            {
                message.setHasTime(0);
            } else
            {
                message.setHasTime(messagesList.get(messagesList.size() - 1).getMessage() == null ? 0 : messagesList.get(messagesList.size() - 1).getMessage().timestamp());
            }
        }

        // Re-binds the row to the exact TIMMessage given, which updateMessage later matches by
        // unique id.
        message.setMessage(timMessage);
        //获取消息的参与者信息,app可以实现cache做优化。
        Participant participant = new Participant();
        loadParticipant(message, participant);

        messagesList.add(message);
        //收集图片消息
        if (message instanceof ImageMessage)
        {
            // Live images go to index 0, the opposite of the order used by history pages.
            imgMsgList.add(0, timMessage);
            PhotoViewInfo.getInstance().setImgMsgList(imgMsgList);
        }

        //收集语音消息
        if (message instanceof VoiceMessage)
        {
            if (!timMessage.isSelf())
            {
                isVoice = SharedPreferencesUtil.getPreference(m_context, voiceRedFile, timMessage.getMsgId(), null);
                if (isVoice == null)
                {
                    SharedPreferencesUtil.savePreference(m_context, voiceRedFile, timMessage.getMsgId(), "0");
                }
            }

            // Unlike convertToMessage, voice messages sent by this user are also added here.
            // voiceDownloadPro skips them because they are self messages.
            voiceMsgList.add(voiceMsgList.size(), timMessage);
        }

        view.showMessage();
        view.scrollToend();
        voiceDownloadPro();
    }

    /**
     * Finds the first row whose TIMMessage has the same unique id and swaps in the updated
     * instance, so the send status shown in that row follows the SDK. It stops after the first
     * match.
     */
    private void updateMessage(TIMMessage message)
    {
        if (messagesList == null || message == null) return;

        for (int i = 0; i < messagesList.size(); i++)
        {
            if (message.getMsgUniqueId() == messagesList.get(i).getMessage().getMsgUniqueId())
            {
                messagesList.get(i).setMessage(message);
                view.updateSingleRow(message);
                break;
            }
        }

    }

    /**
     * Marks the whole conversation read and asks the conversation list to refresh its unread
     * badges.
     */
    public void readMessages()
    {
        conversation.setReadMessage();
        ConversationEvent.getInstance().onRefreshConversation();
    }

    //根据账号获取用户信息
    public void searchFriend(String accountId, final IMGetUserInfoListener listener)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("herenId", accountId);

        CommonHttpService.getInstance().getUserInfo(map, new JSONObjectListener()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                String code = response.getString("code");
                if (code.equals("0"))
                {
                    JSONObject data = response.getJSONObject("data");
                    BaseUser userInfo = TypeUtils.castToJavaBean(data.toJSONString(), BaseUser.class);
                    listener.OnRegSuccess(userInfo);

                }
            }

            @Override
            public void onError(Call call, Exception e)
            {
                listener.OnRegSuccess(null);
            }
        });
    }

    //初始化聊天View的底部平铺按钮
    public List<ButtonEntity> getButtonDataList(String showBtnType, String showIdType)
    {

        List<ButtonEntity> buttonList = new ArrayList<>();

        if (IMApplication.getInstance().getButtonMap() != null)
        {
            buttonList.add(IMApplication.getInstance().getButtonMap().get(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_IMAGE));
            buttonList.add(IMApplication.getInstance().getButtonMap().get(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PHOTO));
            buttonList.add(IMApplication.getInstance().getButtonMap().get(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_VIDEO));
        }


        List<EnumDefineConfig.MBIMChatFunction> enumList = null;

        //群聊
        if (timConversationType == TIMConversationType.Group)
        {

            if ("2".equals(showBtnType))
            {
                if (IMApplication.getInstance().getSdkConfig() != null &&
                        IMApplication.getInstance().getSdkConfig().getChatConfig() != null)
                {
                    enumList = IMApplication.getInstance().getSdkConfig().getChatConfig().getGdChat();
                }

            } else if ("1".equals(showBtnType))
            {
                if (IMApplication.getInstance().getSdkConfig() != null &&
                        IMApplication.getInstance().getSdkConfig().getChatConfig() != null)
                {
                    enumList = IMApplication.getInstance().getSdkConfig().getChatConfig().getGpChat();
                }
            }

        }//单聊
        else if (timConversationType == TIMConversationType.C2C)
        {

            if ("2".equals(showIdType))
            {
                if ("2".equals(showBtnType))
                {
                    if (IMApplication.getInstance().getSdkConfig() != null &&
                            IMApplication.getInstance().getSdkConfig().getChatConfig() != null)
                    {

                        enumList = IMApplication.getInstance().getSdkConfig().getChatConfig().getDdChat();

                    }

                } else if ("1".equals(showBtnType))
                {
                    if (IMApplication.getInstance().getSdkConfig() != null &&
                            IMApplication.getInstance().getSdkConfig().getChatConfig() != null)
                    {
                        enumList = IMApplication.getInstance().getSdkConfig().getChatConfig().getDppChat();

                    }

                }

            }
            else if ("1".equals(showIdType))
            {
                if ("2".equals(showBtnType))
                {
                    if (IMApplication.getInstance().getSdkConfig() != null &&
                            IMApplication.getInstance().getSdkConfig().getChatConfig() != null)
                    {
                        enumList = IMApplication.getInstance().getSdkConfig().getChatConfig().getDpdChat();

                    }
                }

            }


        }

        if (enumList != null && enumList.size() > 0)
        {
            for (int i = 0; i < enumList.size(); i++)
            {
                if (IMApplication.getInstance().getButtonMap() != null && enumList.get(i) != null)
                {
                    ButtonEntity buttonEntity = IMApplication.getInstance().getButtonMap().get(enumList.get(i));
                    // Only configured functions that have a button entry with a positive image
                    // resource are added, so functions without an icon are left out.
                    if (buttonEntity != null && buttonEntity.getButtonImage() > 0)
                        buttonList.add(buttonEntity);
                }
            }
        }

        return buttonList;
    }

    //右侧菜单列表
    public List<ItemPopupEntity> getItemPopupEntityList()
    {

        List<ItemPopupEntity> itemList = new ArrayList<>();
        MBIMSDKConfig sdkConfig = IMApplication.getInstance().getSdkConfig();
        List<EnumDefineConfig.MBIMChatFunction> menuItemChat = null;
        if (sdkConfig != null && sdkConfig.getChatConfig() != null)
        {
            menuItemChat = sdkConfig.getChatConfig().getDpdItemChat();
        }

        if (menuItemChat != null && menuItemChat.size() > 0)
        {
            for (int i = 0; i < menuItemChat.size(); i++)
            {
                EnumDefineConfig.MBIMChatFunction type = menuItemChat.get(i);
                Map<Enum, ItemPopupEntity> itemPopupEntityMap = IMApplication.getInstance().getItemPopupEntityMap();
                if (itemPopupEntityMap != null && type != null)
                {
                    ItemPopupEntity popupEntity = itemPopupEntityMap.get(type);
                    if (popupEntity != null && itemList != null)
                    {
                        itemList.add(popupEntity);
                    }
                }
            }
        }

        return itemList;

    }

    /**
     * For a C2C chat the buttons wait for the peer's cached profile, because the peer's user type
     * picks the config list; if no profile comes back, popButtonListener is never called. A group
     * chat builds them at once with an empty id type.
     */
    public void createBottomButton(final Context context, final String identify, final MBPopButtonListener popButtonListener)
    {
        if (timConversationType == TIMConversationType.C2C)
        {
            UserProfileCache.getUserProfile(context, identify, new IMGetProfileCacheCallback<UserProfile>()
            {
                @Override
                public void OnReturn(UserProfile profile)
                {
                    if (profile != null)
                    {
                        UserInfo userInfo = UserInfo.getInstance();
                        String showBtnType = userInfo != null ? userInfo.getUserType() : "";
                        String showIdType = DistinguishUtil.getUserTypeFromSignature(profile == null ? "" : profile.getUserType());
                        InitButtonListUtil(showBtnType, showIdType);
                        popButtonListener.OnSuccess(true);
                    }
                }
            });

        } else
        {
            UserInfo userInfo = UserInfo.getInstance();
            InitButtonListUtil(userInfo != null ? userInfo.getUserType() : "", "");
            popButtonListener.OnSuccess(true);
        }
    }

    //初始化底部按钮
    private void InitButtonListUtil(String showBtnType, String showIdType)
    {
        List<ButtonEntity> buttonDataList = getButtonDataList(showBtnType, showIdType);

        ButtonListUtil.getInstace().clearData();
        ButtonListUtil.getInstace().initData(buttonDataList);
        view.setButtonList();
    }

    //底部注册
    public void sendRegister(final String identify)
    {
        if (dto != null)
        {
            syncSendRegister(identify);
        } else
        {
            //异步搜寻聊天的好友
            searchFriend(AccountManager.TencentToHerenAccount(identify), new IMGetUserInfoListener()
            {
                @Override
                public void OnRegSuccess(BaseUser user)
                {
                    if (user == null)
                    {
                        return;
                    }
                    if (dto == null)
                    {
                        dto = new CommonRequestDto();
                    }
                    dto.setIdCard(user.getIdCard());
                    dto.setHerenId(user.getHerenId() + "");
                    dto.setPatientName(user.getDisplayName());
                    dto.setCellphone(user.getCellphone());
                    dto.setGender(user.getGender());
                    syncSendRegister(identify);
                }

                @Override
                public void OnRegFail(String errorMessage)
                {

                }

                @Override
                public void OnRegTimeout()
                {

                }

            });
        }

    }

    /**
     * The host app gets the current dto and, on success, returns text that is sent into this chat
     * through sendText, with all of sendText's friend and group checks.
     */
    public void syncSendRegister(final String identify)
    {
        if (mListener != null)
        {
            mListener.onClick(m_context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REGISTER, dto,
                    new MBIMListener<String>()
                    {
                        @Override
                        public void OnSuccess(String content)
                        {
                            sendText(content, identify);
                        }

                        @Override
                        public void OnFailed(int code, String msg)
                        {
                        }
                    });
        }
    }

    //底部平铺视图，医院出证信息
    public void sendHospitalCertificate(final String identify)
    {
        if (dto != null)
        {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_HOSPITAL_CERTIFICATE);
        } else
        {
            //异步搜寻聊天的好友
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_HOSPITAL_CERTIFICATE);
        }
    }

    /**
     * Hands the function type and dto to the host app. The result callbacks are empty, so nothing
     * is sent into the chat from here.
     */
    public void syncSendRequest(EnumDefineConfig.MBIMChatFunction type)
    {
        if (mListener != null)
        {
            mListener.onClick(m_context, type, dto, new MBIMListener<Map>()
            {
                @Override
                public void OnSuccess(Map content)
                {
                }

                @Override
                public void OnFailed(int code, String msg)
                {
                }
            });
        }
    }

    /**
     * Fills the dto from the found user and then forwards the request. getHerenId() + "" turns the
     * id into a string. A null user or a failed lookup ends the action without calling the host.
     */
    public void asyncSendRequest(String identify, final EnumDefineConfig.MBIMChatFunction type)
    {
        String herenAccount = AccountManager.TencentToHerenAccount(identify);
        //异步搜寻聊天的好友
        searchFriend(herenAccount, new IMGetUserInfoListener()
        {
            @Override
            public void OnRegSuccess(BaseUser user)
            {
                if (user == null)
                {
                    return;
                }
                if (dto == null)
                {
                    dto = new CommonRequestDto();
                }
                dto.setIdCard(user.getIdCard());
                dto.setHerenId(user.getHerenId() + "");
                dto.setPatientName(user.getDisplayName());
                dto.setCellphone(user.getCellphone());
                dto.setGender(user.getGender());
                syncSendRequest(type);

            }

            @Override
            public void OnRegFail(String errorMessage)
            {

            }

            @Override
            public void OnRegTimeout()
            {

            }

        });
    }

    //底部平铺视图，检查报告
    public void sendInspectReport(final String identify)
    {
        if (dto != null)
        {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_INSPECT_REPORT);
        } else
        {
            //异步搜寻聊天的好友
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_INSPECT_REPORT);
        }
    }

    //底部平铺视图，检验报告
    public void sendCheckoutReport(final String identify)
    {
        if (dto != null)
        {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_CHECKOUT_REPORT);
        } else
        {
            //异步搜寻聊天的好友
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_CHECKOUT_REPORT);
        }
    }

    //底部平铺视图，病历概要
    public void sendPatientInfo(final String identify)
    {
        if (dto != null)
        {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO);
        } else
        {
            //异步搜寻聊天的好友
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO);
        }
    }

    //底部平铺视图，门诊报告
    public void sendPatientReport(final String identify)
    {
        if (dto != null)
        {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT);
        } else
        {
            //异步搜寻聊天的好友
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT);
        }
    }

    //底部平铺视图，分享病例
    public void sendShareCase(final String identify)
    {
        //获取本地缓存的好友列表
        Map<String, List<FriendProfile>> map = FriendMethodManager.getInstance().getFriends();

        if (mListener != null)
        {
            mListener.onClick(m_context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE, map,
                    new MBIMListener<ShareCaseRequestDto>()
                    {
                        @Override
                        public void OnSuccess(ShareCaseRequestDto content)
                        {

                            if (content == null)
                            {
                                return;
                            }

                            ShareCaseMessage customMessage = new ShareCaseMessage(content);
                            //设置离线推送信息
                            if (timConversationType == TIMConversationType.C2C)
                            {
                                customMessage.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null, "发来一条共享病历"));
                            } else if (timConversationType == TIMConversationType.Group)
                            {
                                customMessage.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify, "在群聊中发了一条共享病历"));
                            }

                            if (customMessage != null)
                            {
                                sendMessage(customMessage.getMessage());
                            }
                        }

                        @Override
                        public void OnFailed(int code, String msg)
                        {

                        }
                    });
        }
    }

    //底部平铺视图，院外资料
    public void sendOutsideInfo(final String identify)
    {
        if (dto != null)
        {
            syncSendRequest(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_OUTSIDE_INFO);
        } else
        {
            //异步搜寻聊天的好友
            asyncSendRequest(identify, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_OUTSIDE_INFO);
        }
    }

    //底部双向转诊
    public void sendBothWayReferral(final String identify)
    {
        String herenAccount = AccountManager.TencentToHerenAccount(identify);
        if (dto == null)
        {
            //异步搜寻聊天的好友
            asyncSendBothWayReferral(herenAccount);
        } else
        {
            syncSendBothWayReferral(herenAccount);
        }
    }

    //异步发送双向转诊
    public void asyncSendBothWayReferral(final String identify)
    {
        //搜寻聊天的好友
        searchFriend(identify, new IMGetUserInfoListener()
        {
            @Override
            public void OnRegSuccess(BaseUser user)
            {
                if (user == null)
                {
                    return;
                }
                if (dto == null)
                {
                    dto = new CommonRequestDto();
                }
                dto.setIdCard(user.getIdCard());
                dto.setHerenId(user.getHerenId() + "");
                dto.setPatientName(user.getDisplayName());
                dto.setCellphone(user.getCellphone());
                dto.setGender(user.getGender());

                //获取到用户信息后发送转诊
                syncSendBothWayReferral(identify);
            }

            @Override
            public void OnRegFail(String errorMessage)
            {

            }

            @Override
            public void OnRegTimeout()
            {

            }

        });
    }

    /**
     * In a C2C chat the message is sent when the peer is an organization or a friend; otherwise
     * only a local tip row is added. In a group, push settings are attached and the message is
     * sent only when the user is still a member; otherwise the dissolved-group tip is shown.
     */
    public void syncSendBothWayReferral(final String identify)
    {
        if (mListener != null)
        {
            mListener.onClick(m_context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_BOTH_WAY_REFERRAL, dto,
                    new MBIMListener<ReferenceRequestDto>()
                    {
                        @Override
                        public void OnSuccess(ReferenceRequestDto content)
                        {
                            if (content == null)
                            {
                                return;
                            }

                            ReferenceMessage customMessage = new ReferenceMessage(content);
                            //设置离线推送信息
                            if (timConversationType == TIMConversationType.C2C)
                            {
                                customMessage.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null, "发来一条双向转诊"));
                                if (!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization))
                                {
                                    sendMessage(customMessage.getMessage());
                                } else
                                {
                                    // Here identify is the account id that sendBothWayReferral has
                                    // already converted, so the friend check uses the chat id.
                                    if (FriendMethodManager.getInstance().isFriend(mIdentify))
                                    {
                                        sendMessage(customMessage.getMessage());
                                    } else
                                    {
                                        addTipMesage();
                                    }
                                }

                            } else
                            {
                                //判断是否为本群聊成员
                                if (GroupMethodManager.getInstance().isInGroup(mIdentify))
                                {
                                    customMessage.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify, "在群聊中发了一条双向转诊"));
                                    sendMessage(customMessage.getMessage());
                                } else
                                {
                                    addQuitGroupTip();
                                }
                            }

                        }

                        @Override
                        public void OnFailed(int code, String msg)
                        {

                        }
                    });
        }
    }

    //底部转诊
    public void sendReferral(String identify, String docName)
    {
        String herenAccount = AccountManager.TencentToHerenAccount(identify);

        if (referButtonDto == null)
        {
            referButtonDto = new ReferenceButtonRequestDto();
        }

        referButtonDto.setHerenId(herenAccount);
        referButtonDto.setDocName(docName);

        if (mListener != null)
        {
            mListener.onClick(m_context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFERRAL, referButtonDto,
                    new MBIMListener<ReferenceRequestDto>()
                    {
                        @Override
                        public void OnSuccess(ReferenceRequestDto content)
                        {
                            if (content == null)
                            {
                                return;
                            }

                            ReferenceMessage customMessage = new ReferenceMessage(content);
                            //设置离线推送信息
                            if (timConversationType == TIMConversationType.C2C)
                            {
                                customMessage.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null, "发来一条转诊"));
                                if (!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization))
                                {
                                    sendMessage(customMessage.getMessage());
                                } else
                                {
                                    if (FriendMethodManager.getInstance().isFriend(identify))
                                    {
                                        sendMessage(customMessage.getMessage());
                                    } else
                                    {
                                        addTipMesage();
                                    }
                                }

                            } else
                            {
                                //判断是否为本群聊成员
                                if (GroupMethodManager.getInstance().isInGroup(mIdentify))
                                {

                                    customMessage.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify, "在群聊中发了一条转诊"));
                                    sendMessage(customMessage.getMessage());
                                } else
                                {
                                    addQuitGroupTip();
                                }
                            }

                        }

                        @Override
                        public void OnFailed(int code, String msg)
                        {

                        }
                    });
        }
    }

    /**
     * The TextMessage's first element holds the typed text, and it is reused as the suffix of the
     * offline-push description. In C2C chats the message is sent to organizations or friends, and
     * other peers get a local tip row. In groups it is sent only while the user is a member. A
     * conversation of any other type sends nothing.
     */
    public void sendText(Editable editable, String identify)
    {
        Message message = new TextMessage(editable);
        String text = ((TIMTextElem) message.getMessage().getElement(0)).getText();
        if (timConversationType == TIMConversationType.C2C)
        {
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null, "：" + text));

            if (!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization))
            {
                sendMessage(message.getMessage());
            } else
            {
                if (FriendMethodManager.getInstance().isFriend(identify))
                {
                    sendMessage(message.getMessage());
                } else
                {
                    addTipMesage();
                }
            }

        } else if (timConversationType == TIMConversationType.Group)
        {
            //判断是否为本群聊成员
            if (GroupMethodManager.getInstance().isInGroup(mIdentify))
            {
                message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify, "：" + text));
                sendMessage(message.getMessage());
            } else
            {
                addQuitGroupTip();
            }
        }
    }

    /**
     * Same flow as the Editable overload, used for text returned by the host, such as from
     * syncSendRegister.
     */
    public void sendText(String text, String identify)
    {
        Message message = new TextMessage(text);
        String msgText = ((TIMTextElem) message.getMessage().getElement(0)).getText();
        if (timConversationType == TIMConversationType.C2C)
        {
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null, "：" + msgText));

            if (!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization))
            {
                sendMessage(message.getMessage());
            } else
            {
                if (FriendMethodManager.getInstance().isFriend(identify))
                {
                    sendMessage(message.getMessage());
                } else
                {
                    addTipMesage();
                }
            }

        } else if (timConversationType == TIMConversationType.Group)
        {

            //判断是否为本群聊成员
            if (GroupMethodManager.getInstance().isInGroup(mIdentify))
            {
                message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify, "：" + msgText));
                sendMessage(message.getMessage());
            } else
            {
                addQuitGroupTip();
            }
        }
    }

    /**
     * isOriginal is passed to ImageMessage to choose whether the original picture is sent. The
     * checks and push text then follow the same C2C and group rules as sendText.
     */
    public void sendPicture(String path, boolean isOriginal, String identify)
    {
        Message message = new ImageMessage(path, isOriginal);
        //设置离线推送信息
        if (timConversationType == TIMConversationType.C2C)
        {
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null, "发来一张图片"));
            if (!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization))
            {
                sendMessage(message.getMessage());
            } else
            {
                if (FriendMethodManager.getInstance().isFriend(identify))
                {
                    sendMessage(message.getMessage());
                } else
                {
                    addTipMesage();
                }
            }

        } else if (timConversationType == TIMConversationType.Group)
        {
            //判断是否为本群聊成员
            if (GroupMethodManager.getInstance().isInGroup(mIdentify))
            {
                message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify, "在群聊中发了一张图片"));
                sendMessage(message.getMessage());
            } else
            {
                addQuitGroupTip();
            }
        }
    }

    /**
     * Any conversation that is not C2C takes the group branch here, whereas sendText checks for
     * Group explicitly.
     */
    public void sendAudio(String identify, long duration, String path)
    {
        Message message = new VoiceMessage(duration, path);

        if (timConversationType == TIMConversationType.C2C)
        {
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null, "发来一段语音"));

            if (!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization))
            {
                sendMessage(message.getMessage());
            } else
            {
                if (FriendMethodManager.getInstance().isFriend(identify))
                {
                    sendMessage(message.getMessage());
                } else
                {
                    addTipMesage();
                }
            }
        } else
        {
            //判断是否为本群聊成员
            if (GroupMethodManager.getInstance().isInGroup(mIdentify))
            {
                message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify, "在群聊中发了一段语音"));
                sendMessage(message.getMessage());
            } else
            {
                addQuitGroupTip();
            }
        }
    }

    /**
     * Same rules as sendAudio, with a video push description.
     */
    public void sendVideo(String path, Activity activity, String identify)
    {
        Message message = new VideoMessage(path);
        if (timConversationType == TIMConversationType.C2C)
        {
            message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(null, "发来一段小视频"));

            if (!TextUtils.isEmpty(isOrganization) && "yes".equals(isOrganization))
            {
                sendMessage(message.getMessage());
            } else
            {
                if (FriendMethodManager.getInstance().isFriend(identify))
                {
                    sendMessage(message.getMessage());
                } else
                {
                    addTipMesage();
                }
            }
        } else
        {
            //判断是否为本群聊成员
            if (GroupMethodManager.getInstance().isInGroup(mIdentify))
            {
                message.getMessage().setOfflinePushSettings(PushUtil.getInstance().createPushSettings(identify, "在群聊中发了一段小视频"));
                sendMessage(message.getMessage());
            } else
            {
                addQuitGroupTip();
            }
        }
    }

    /**
     * Handles only three menu functions: patient info, patient data (which opens the friend
     * profile) and patient report. Any other item type is ignored.
     */
    public void popItemClick(ItemPopupEntity item, Activity activity, String identify)
    {
        if (item != null)
        {
            if (item.getType() instanceof EnumDefineConfig.MBIMChatFunction)
            {
                if (item.getType() == EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO)
                {
                    sendPatientInfo(identify);

                } else if (item.getType() == EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_DATA)
                {
                    view.navToFriendProfileActivity(true);

                } else if (item.getType() == EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT)
                {
                    sendPatientReport(identify);

                }

            }

        }

    }

    //设置右侧点击事件
    public void setRightClick(final Context context, final String identify)
    {
        if (timConversationType == TIMConversationType.C2C)
        {

            //判断是否为机构
            if (TextUtils.isEmpty(isOrganization) || !"yes".equals(isOrganization))
            {
                if (FriendMethodManager.getInstance().isFriend(identify))
                {
                    final List<ItemPopupEntity> itemEntityList = getItemPopupEntityList();

                    if (itemEntityList != null && itemEntityList.size() > 0)
                    {
                        UserProfileCache.getUserProfile(context, identify, new IMGetProfileCacheCallback<UserProfile>()
                        {
                            @Override
                            public void OnReturn(UserProfile profile)
                            {
                                if (profile != null)
                                {
                                    UserInfo userInfo = UserInfo.getInstance();
                                    String curUserType = userInfo != null ? userInfo.getUserType() : "";
                                    String userType = DistinguishUtil.getUserTypeFromSignature(profile == null ? "" : profile.getUserType());
                                    if ("2".equals(curUserType) && "1".equals(userType))
                                    {
                                        view.createPopupMenu(itemEntityList);
                                    } else
                                    {
                                        view.navToFriendProfileActivity(true);
                                    }
                                }
                            }
                        });
                    } else
                    {
                        view.navToFriendProfileActivity(true);
                    }
                } else
                {
                    view.navToFriendProfileActivity(false);
                }

            } else
            {
                final List<ItemPopupEntity> itemEntityList = getItemPopupEntityList();
                if (itemEntityList != null && itemEntityList.size() > 0)
                {
                    UserProfileCache.getUserProfile(context, identify, new IMGetProfileCacheCallback<UserProfile>()
                    {
                        @Override
                        public void OnReturn(UserProfile profile)
                        {
                            if (profile != null)
                            {
                                UserInfo userInfo = UserInfo.getInstance();
                                String curUserType = userInfo != null ? userInfo.getUserType() : "";
                                String userType = DistinguishUtil.getUserTypeFromSignature(profile == null ? "" : profile.getUserType());
                                if ("2".equals(curUserType) && "1".equals(userType))
                                {
                                    view.createPopupMenu(itemEntityList);
                                } else
                                {
                                    view.navToFriendProfileActivity(true);
                                }
                            }
                        }
                    });
                } else
                {
                    view.navToFriendProfileActivity(true);
                }


            }
        } else if (timConversationType == TIMConversationType.Group)
        {
            view.navToGroupDetailActivity();
        }
    }

    //异步加载数据
    public void ascynLoadData(Context context, final ViewHolder holder, final Message msg, final ViewHolderCallback<Message> callback)
    {
        UserProfileCache.getUserProfile(context, msg.getSender(), new IMGetProfileCacheCallback<UserProfile>()
        {
            // This initializer runs when the callback object is created, which is before the
            // lookup starts, so it records the holder's tag at request time.
            private String tag = holder.getTag();

            @Override
            public void OnReturn(UserProfile userProfile)
            {
                if (userProfile != null)
                {
                    Participant participant = msg.getParticipant();
                    participant.setName(userProfile.getNickName());
                    participant.setAvatarUrl(userProfile.getFaceUrl());
                    participant.setType("0");
                    participant.setUserType(userProfile.getUserType());
                    // The participant is updated even when the holder has since been reused, so a
                    // later bind of this message finds it already loaded.
                    participant.setLoaded(true);
                }
                if (tag.equalsIgnoreCase(holder.getTag()))
                {
                    callback.returnData(msg);
                }
            }
        });
    }

    public List<Message> getMessagesList()
    {
        return messagesList;
    }

    public void setMessagesList(List<Message> messagesList)
    {
        this.messagesList = messagesList;
    }

    /**
     * An out-of-range index is ignored. Otherwise the message's own remove() runs before the row
     * is dropped from the list and the view is refreshed.
     */
    public void removeMessage(int num)
    {
        if (num < 0 || num >= messagesList.size())
        {
            return;
        }

        messagesList.get(num).remove();
        messagesList.remove(num);
        view.refreshUi();

    }

    //添加提示消息
    public void addTipMesage()
    {
        //拼凑TIMMessage
        TIMMessage timMessage = new TIMMessage();
        TIMGroupTipsElem groupTips = new TIMGroupTipsElem();

        //将 TIMGroupTipsElem 添加到 TIMMessage 中
        timMessage.addElement(groupTips);
        GroupTipMessage groupTipMessage = new GroupTipMessage(timMessage);
        messagesList.add(groupTipMessage);
        view.addTipMesage();
    }

    //群被解散后的提示
    private void addQuitGroupTip()
    {
        TIMMessage timMessage = new TIMMessage();
        TIMGroupTipsElem groupTips = new TIMGroupTipsElem();

        //将 TIMGroupTipsElem 添加到 TIMMessage 中
        timMessage.addElement(groupTips);
        GroupTipMessage groupTipMessage = new GroupTipMessage(timMessage, "该群已被解散");

        messagesList.add(groupTipMessage);
        view.addTipMesage();
    }

    /**
     * Uses a synchronous cache read. On a miss the title falls back to the converted account id
     * instead of waiting for a fetch.
     */
    public String getTitleFromCache(Activity activity, String identify)
    {

        UserProfile profile = UserProfileCache.getUserProfile(activity, identify);
        if (profile == null)
        {
            return AccountManager.TencentToHerenAccount(identify);
        } else
        {
            return profile.getNickName();
        }
    }

    public void getTitleFromGroupCache(Activity activity, String identify, IMGetProfileCacheCallback<GroupInfoProfile> callBack)
    {
        GroupInfoProfileCache.getGroupInfoProfile(activity, identify, callBack);
    }

    /**
     * Reads the sender's profile from the cache synchronously. On a miss the participant carries
     * only the sender identify, and ascynLoadData can fill in the rest when the row is shown.
     */
    private void loadParticipant(Message message, Participant participant)
    {

        participant.setIdentify(message.getSender());

        UserProfile profile = UserProfileCache.getUserProfile(IMApplication.getContext(), message.getSender());
        if (profile != null)
        {
            participant.setName(profile.getNickName());
            participant.setAvatarUrl(profile.getFaceUrl());
            participant.setType("0");
            participant.setUserType(profile.getUserType());
            participant.setLoaded(true);

        }
        message.setParticipant(participant);

    }

    /**
     * Called after every history page and every live message. For each received voice message
     * whose first element is a sound element, it downloads the audio to a cache file named by the
     * sound UUID, unless that file already exists. It stops at the first received entry whose
     * first element is not a sound element. The download callbacks do nothing.
     */
    public void voiceDownloadPro()
    {
        if (voiceMsgList == null) return;
        for (final TIMMessage timMessage : voiceMsgList)
        {
            if (!timMessage.isSelf())
            {
                if (timMessage.getElement(0) instanceof TIMSoundElem)
                {

                    TIMSoundElem elem = (TIMSoundElem) timMessage.getElement(0);
                    String fileName = elem.getUuid();

                    //判断是否存在本地文件
                    if (!FileUtil.isCacheFileExist(fileName))
                    {
                        String path = FileUtil.getCacheFilePath(fileName);
                        elem.getSoundToFile(path, new TIMCallBack()
                        {
                            @Override
                            public void onError(int code, String desc)
                            {
                            }

                            @Override
                            public void onSuccess()
                            {
                            }
                        });
                    }
                } else
                {
                    break;
                }

            }
        }
    }

    //自动播放当前语音之后的下一条未读语音消息
    public void voiceAutoPlayHandle(String currentVoice)
    {
        if (currentVoice == null)
        {
            return;
        }

        if (messagesList == null)
        {
            return;
        }

        int currentPosition = 0;
        for (int i = 0; i < messagesList.size(); i++)
        {
            String msgId = messagesList.get(i).getMessage().getMsgId();
            if (currentVoice.equals(msgId))
            {
                currentPosition = i;
                break;
            }
        }

        if (messagesList.get(currentPosition).isSelf())
        {
            MediaUtil.setAgainId("");
        }

        if (messagesList.size() > currentPosition + 1)
        {
            if (messagesList.get(currentPosition + 1) instanceof VoiceMessage && !messagesList.get(currentPosition + 1).isSelf())
            {
                String msgId = messagesList.get(currentPosition + 1).getMessage().getMsgId();
                String isPlay = SharedPreferencesUtil.getPreference(m_context, voiceRedFile, msgId, null);
                if (isPlay != null && isPlay.equals("0"))
                {
                    view.voiceAutoPlayView(currentPosition + 1);
                } else
                {
                    MediaUtil.setAgainId("");
                }

            } else
            {
                int position = -1;
                for (int j = currentPosition + 1; j < messagesList.size(); j++)
                {
                    if (messagesList.get(j) instanceof VoiceMessage && !messagesList.get(j).isSelf())
                    {
                        position = j;
                        break;
                    }
                }

                if (position != -1)
                {
                    String msgId = messagesList.get(position).getMessage().getMsgId();
                    String isPlay = SharedPreferencesUtil.getPreference(m_context, voiceRedFile, msgId, null);

                    if (isPlay != null && isPlay.equals("0"))
                    {
                        view.voiceAutoPlayView(position);
                    } else
                    {
                        MediaUtil.setAgainId("");
                    }
                } else
                {
                    MediaUtil.setAgainId("");
                }
            }
        } else
        {
            MediaUtil.setAgainId("");
        }
    }

    /**
     * Releases the bitmaps held by the shared emotion helper.
     */
    public void recycleCacheBitmap()
    {
        FaceConversionUtil.getInstace().recycleBitmap();
    }

}
