/*
 * Opens a voice-to-text screen for one voice clip. It first checks the Intent for a Topic, a
 * non-empty voice code and a positive duration. If these are valid, it loads a VoiceToTextFragment
 * built from them. If any is invalid, it shows a toast and closes.
 */
package com.evrovan.xiaop_android.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.fragment.VoiceToTextFragment;

public class VoiceToTextActivity extends BaseActivity {

    private Topic topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_to_text);
        rootView = findViewById(R.id.windowRootLayout);
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.toast("空的启动参数");
            finish();
        } else {
            topic = (Topic) intent.getSerializableExtra("topic");
            String voiceCode = intent.getStringExtra("voiceCode");
            // Defaults to 0 when the extra is absent, which the check below rejects.
            int voiceSeconds = intent.getIntExtra("voiceSeconds", 0);

            // Rejects a null topic, a null or empty code, or a duration of zero or less, e.g.
            // voiceSeconds 0 finishes the activity. This check also runs on recreation.
            if (topic == null || TextUtils.isEmpty(voiceCode) || voiceSeconds <= 0) {
                ToastUtils.toast("非法的语音参数");
                finish();
            } else if (savedInstanceState == null) {
                loadRootFragment(R.id.windowRootLayout, VoiceToTextFragment.newInstance(topic, voiceCode, voiceSeconds));
            }
        }
    }

    @Override
    public boolean isRootFitsSystemWindows() {
        return true;
    }
}
