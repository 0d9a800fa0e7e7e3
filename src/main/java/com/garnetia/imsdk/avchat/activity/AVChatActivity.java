/*
 * A bare Activity subclass, opened when the user taps the in-call notification.
 */
package com.garnetia.imsdk.avchat.activity;

import android.app.Activity;

public class AVChatActivity extends Activity {
}
