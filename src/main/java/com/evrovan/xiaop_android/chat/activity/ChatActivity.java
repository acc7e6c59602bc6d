/*
 * Hosts a chat screen. It reads a Topic, an optional Message and a file-transfer flag from the
 * launching Intent and passes them to a ConversationFragment placed in the root layout. The topic
 * is kept so that isInSameChat can compare an incoming session id against the open chat. The other
 * lifecycle callbacks only log.
 */
package com.evrovan.xiaop_android.chat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.log.Logger;

public class ChatActivity extends BaseActivity {
    private static final String TAG = "ChatActivity";

    /**
     * Set only from the launch intent's "topic" extra; it stays null when that extra is absent,
     * and isInSameChat then always returns false.
     */
    private Topic topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        rootView = findViewById(R.id.windowRootLayout);
        Intent intent = getIntent();
        Logger.i(TAG, "onCreate intent=" + intent + ",savedInstanceState=" + savedInstanceState);
        if (intent == null) {
            ToastUtils.toast("空的启动参数");
            finish();
        } else {
            topic = (Topic) intent.getSerializableExtra("topic");
            // The message may be null when no "message" extra was sent; it is passed to the
            // fragment as-is.
            Message newMessage = (Message) intent.getSerializableExtra("message");
            boolean isFileTransfer = intent.getBooleanExtra("isFileTransfer", false);
            Logger.i(TAG, "onCreate topic=" + topic + ",message=" + newMessage + ",isFileTransfer=" + isFileTransfer);
            // The fragment is loaded only on first creation, so recreation does not stack a second
            // fragment over the one restored from saved state.
            if (savedInstanceState == null) {
                loadRootFragment(R.id.windowRootLayout, ConversationFragment.newInstance(topic, newMessage, isFileTransfer));
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Extras are not re-read and topic is not updated, so a new intent leaves the current
        // conversation unchanged.
        super.onNewIntent(intent);
        Logger.i(TAG, "onNewIntent intent=" + intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy");
    }

    @Override
    public boolean isRootFitsSystemWindows() {
        return true;
    }

    /**
     * Returns false without a topic; otherwise compares sid with the topic's sid, e.g. "a1"
     * against "a1" gives true.
     */
    public boolean isInSameChat(String sid) {
        return topic == null ? false : Strings.equals(sid, topic.getSid());
    }
}
