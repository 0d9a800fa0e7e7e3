/*
 * Builds the chat input bar in code and switches it between text with the keyboard, hold-to-talk
 * voice, the emoji grid and the function-tile grid. setInputMode is the single place that shows or
 * hides the edit box, the voice button, both grids and the soft keyboard, and every toggle goes
 * through it. Actions go to the ChatView given by setChatView; without one, sending, voice and
 * tiles do nothing. buttonCreate fills the tile grid from ButtonListUtil, and a tile tap is
 * dispatched by its function type. The video tile records through a headless VideoFragment, and
 * the clip is copied to a cache file.
 */
package com.garnetia.imsdk.ui.widget.chat;

import com.garnetia.imsdk.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetia.imsdk.presentation.conversation.ChatView;
import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;
import com.garnetia.imsdk.ui.widget.button.ButtonAdapter;
import com.garnetia.imsdk.ui.widget.button.ButtonEntity;
import com.garnetia.imsdk.ui.widget.button.ButtonListUtil;
import com.garnetia.imsdk.util.storage.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat's input panel: text (with the emoji panel) or hold-to-talk voice, and the panel of
 * function tiles (pictures, camera, short video and the medical tiles of ButtonListUtil), each
 * handed to the chat view.
 */
public class ChatInput extends LinearLayout {

    /** What the panel shows. */
    public enum InputMode {
        /**
         * NONE hides both grids and the keyboard and clears focus from the edit box.
         */
        NONE,
        TEXT,
        VOICE,
        EMOTICON,
        MORE
    }

    /**
     * Tag used to find the video fragment again, so repeated taps reuse one fragment.
     */
    private static final String VIDEO_FRAGMENT_TAG = "ChatInputVideo";

    private ChatView chatView;
    /**
     * Starts with nothing open; the toggles compare against it to decide whether to open or close.
     */
    private InputMode inputMode = InputMode.NONE;

    private final TextView voiceToggle;
    private final EditText editText;
    private final TextView voiceButton;
    private final TextView emoticonToggle;
    private final TextView moreButton;
    private final TextView sendButton;
    private final GridView emoticonPanel;
    private final GridView morePanel;
    /**
     * A flat copy of every page's tiles; positions in morePanel index into it.
     */
    private final List<ButtonEntity> buttons = new ArrayList<>();
    /**
     * True while the finger is dragged far enough above the voice button to cancel; reset on each
     * press and flipped on move.
     */
    private boolean voiceCanceled;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf6));
        int pad = dp(6);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        voiceToggle = barButton("语音");
        bar.addView(voiceToggle);

        editText = new EditText(context);
        // The id lets VideoFragment find this panel again through the activity when its reference
        // is empty.
        editText.setId(R.id.chat_input_edit);
        editText.setMaxLines(4);
        bar.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        voiceButton = new TextView(context);
        voiceButton.setText("按住 说话");
        voiceButton.setGravity(Gravity.CENTER);
        voiceButton.setBackgroundColor(Color.WHITE);
        voiceButton.setVisibility(GONE);
        // Shares the bar's flexible slot with editText, and only one of the two is visible at a
        // time.
        bar.addView(voiceButton, new LayoutParams(0, dp(40), 1));

        emoticonToggle = barButton("表情");
        bar.addView(emoticonToggle);
        moreButton = barButton("+");
        bar.addView(moreButton);
        sendButton = barButton("发送");
        // Hidden until there is text; afterTextChanged swaps it with moreButton.
        sendButton.setVisibility(GONE);
        bar.addView(sendButton);

        emoticonPanel = new GridView(context);
        emoticonPanel.setNumColumns(7);
        emoticonPanel.setVisibility(GONE);
        addView(emoticonPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));

        morePanel = new GridView(context);
        morePanel.setNumColumns(4);
        morePanel.setVisibility(GONE);
        addView(morePanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));

        addListeners();
    }

    private int dp(int value) {
        // Converts dp to pixels for the current screen and truncates, e.g. 6 dp at density 2.75 is
        // 16.5, which gives 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView barButton(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setPadding(dp(8), dp(8), dp(8), dp(8));
        return view;
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    private void addListeners() {
        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping again goes back to text mode.
                setInputMode(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
            }
        });
        emoticonToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputMode(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the chat to build its tiles only when the grid is opening, not when it is
                // closing.
                if (inputMode != InputMode.MORE && chatView != null) {
                    // the chat names its tiles (by the users' types); they land through setButtonList
                    chatView.createButtonList(new com.garnetia.imsdk.MBPopButtonListener() {
                        @Override
                        public void OnSuccess(boolean success) {
                        }
                    });
                }
                // The grid toggles between open and nothing shown.
                setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text sends nothing.
                if (chatView != null && getText().length() > 0) {
                    chatView.sendText();
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches to text mode; losing focus changes nothing.
                if (hasFocus) {
                    setInputMode(InputMode.TEXT);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = s.length() > 0;
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                // Send and more share one slot, e.g. typing one character shows send and hides
                // more, and deleting it reverses that.
                moreButton.setVisibility(hasText ? GONE : VISIBLE);
            }
        });
        voiceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (chatView == null) {
                    // Returns false without a chat view, so the touch is not consumed.
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press always starts as not cancelled.
                        voiceCanceled = false;
                        voiceButton.setText("松开 结束");
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Y is measured from the button's top, so cancelling means moving more
                        // than 50 dp above it, e.g. at density 2 a finger at y = -120 px cancels
                        // and one at -80 px does not.
                        boolean cancel = event.getY() < -dp(50);
                        // Acts only when the threshold is crossed, so the chat view gets one call
                        // per crossing instead of one per move event.
                        if (cancel != voiceCanceled) {
                            voiceCanceled = cancel;
                            if (cancel) {
                                chatView.cancelSendVoice();
                            } else {
                                chatView.changeBackgroud();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // A cancelled gesture ends like a release, so recording always stops.
                    case MotionEvent.ACTION_CANCEL:
                        voiceButton.setText("按住 说话");
                        if (voiceCanceled) {
                            chatView.cancelRelease();
                        } else {
                            chatView.endSendVoice();
                        }
                        break;
                    default:
                        break;
                }
                // Consumes the whole gesture, so move and up events keep coming to this button.
                return true;
            }
        });
        emoticonPanel.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
                FaceConversionUtil.getInstace().getEmojiList()));
        emoticonPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emoji = (String) parent.getItemAtPosition(position);
                // Selection start is -1 when there is no cursor; clamping it to 0 puts the emoji
                // at the start.
                int start = Math.max(editText.getSelectionStart(), 0);
                editText.getText().insert(start, emoji);
            }
        });
        morePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the buttons list, which has the same order as the adapter's copy
                // until the next buttonCreate.
                onButton(buttons.get(position));
            }
        });
    }

    /** Shows the tiles ButtonListUtil holds for this chat. */
    public void buttonCreate() {
        // Cleared first, so a repeated call does not add the tiles twice.
        buttons.clear();
        for (List<ButtonEntity> page : ButtonListUtil.getInstace().buttonjiLists) {
            buttons.addAll(page);
        }
        // The adapter gets its own copy, so a later clear of buttons does not change the grid
        // being shown.
        morePanel.setAdapter(new ButtonAdapter(getContext(), new ArrayList<>(buttons)));
    }

    private void onButton(ButtonEntity button) {
        if (chatView == null || button == null || button.getType() == null) {
            return;
        }
        switch (button.getType()) {
            case CHAT_FUNCTION_IMAGE:
                chatView.sendImage();
                break;
            case CHAT_FUNCTION_PHOTO:
                chatView.sendPhoto();
                break;
            // The only tile handled here rather than by the chat view.
            case CHAT_FUNCTION_VIDEO:
                recordVideo();
                break;
            case CHAT_FUNCTION_REGISTER:
                chatView.sendRegister();
                break;
            case CHAT_FUNCTION_HOSPITAL_CERTIFICATE:
                chatView.sendHospitalCertificate();
                break;
            case CHAT_FUNCTION_INSPECT_REPORT:
                chatView.sendInspectReport();
                break;
            case CHAT_FUNCTION_CHECKOUT_REPORT:
                chatView.sendCheckoutReport();
                break;
            case CHAT_FUNCTION_PATIENT_INFO:
                chatView.sendPatientInfo();
                break;
            case CHAT_FUNCTION_PATIENT_REPORT:
                chatView.sendPatientReport();
                break;
            case CHAT_FUNCTION_SHARE_CASE:
                chatView.sendShareCase();
                break;
            case CHAT_FUNCTION_REFERRAL:
                chatView.sendReferral();
                break;
            case CHAT_FUNCTION_BOTH_WAY_REFERRAL:
                chatView.sendBothWayReferral();
                break;
            case CHAT_FUNCTION_OUTSIDE_INFO:
                chatView.sendOutsideInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Records a short video with the device's camera app; the clip is copied into the cache and
     * handed to the chat view by its file name.
     */
    private void recordVideo() {
        // A FragmentActivity is needed to host the result fragment; otherwise the tap does
        // nothing.
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) getContext();
        VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(VIDEO_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new VideoFragment();
            // commitNow adds the fragment right away, so record can start an activity from it at
            // once.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, VIDEO_FRAGMENT_TAG).commitNow();
        }
        // Set every time, because a fragment found by tag may hold no reference to this panel.
        fragment.input = this;
        fragment.record();
    }

    void onVideoRecorded(Uri uri) {
        // The name is made from the current time in milliseconds, e.g. "video_" followed by that
        // number and ".mp4".
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        File target = new File(FileUtil.getCacheFilePath(fileName));
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // If opening or copying fails, nothing is sent to the chat view.
            return;
        }
        if (chatView != null) {
            // Only the file name is passed, not the full path.
            chatView.sendVideo(fileName);
        }
    }

    /** Receives the camera app's answer for the panel. */
    public static class VideoFragment extends Fragment {
        private static final int REQUEST_VIDEO = 0x5e1;
        ChatInput input;

        void record() {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Limits the clip to 10 seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            try {
                startActivityForResult(intent, REQUEST_VIDEO);
            } catch (Exception e) {
                // no camera app
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // When input is empty, e.g. in a fragment the system recreated, the panel is found
            // again through the edit box id: the box's parent is the bar and the bar's parent is
            // the ChatInput.
            if (input == null && getActivity() != null) {
                View edit = getActivity().findViewById(R.id.chat_input_edit);
                if (edit != null && edit.getParent() != null && edit.getParent().getParent() instanceof ChatInput) {
                    input = (ChatInput) edit.getParent().getParent();
                }
            }
            if (requestCode == REQUEST_VIDEO && resultCode == Activity.RESULT_OK && data != null
                    && data.getData() != null && input != null) {
                input.onVideoRecorded(data.getData());
            }
        }
    }

    public void setInputMode(InputMode mode) {
        inputMode = mode;
        boolean voice = mode == InputMode.VOICE;
        editText.setVisibility(voice ? GONE : VISIBLE);
        voiceButton.setVisibility(voice ? VISIBLE : GONE);
        voiceToggle.setText(voice ? "键盘" : "语音");
        emoticonPanel.setVisibility(mode == InputMode.EMOTICON ? VISIBLE : GONE);
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        // Only TEXT brings the keyboard up; every other mode hides it.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (mode == InputMode.TEXT) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                if (mode == InputMode.NONE) {
                    // Clearing focus in NONE means the next tap on the edit box fires the focus
                    // listener and reopens text mode.
                    editText.clearFocus();
                }
            }
        }
    }

    public Editable getText() {
        // Returns the live Editable, so changes made to it show in the box.
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
