/*
 * Shows a favourited voice message. show() registers the item with the default EventBus and
 * displays the clip's duration. A tap on the content layout plays the voice through
 * XMT_CHAT_VOICE, and play-status events delivered on the main thread toggle the wave animation.
 * Events are matched to this item by the message's server id, so only playback of this message
 * affects it.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.event.VoicePlayStatusEvent;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VOICE;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceFavorItem extends CommonMessageFavorItem {

    @BindView(R.id.playingView) VoiceWaveView playingView;
    @BindView(R.id.msgText) TextView voiceText;

    public VoiceFavorItem(MyFavorItemBean favorItemBean, ViewGroup parentMessageItemView, BaseFragment baseFragment) {
        super(favorItemBean, parentMessageItemView, baseFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.favor_detail_voice;
    }

    /**
     * Called by the binding class through a debounced listener, so rapid taps trigger a single
     * call.
     */
    @OnClick(R.id.contentLayout) public void onVoiceClick() {
        XMT_CHAT_VOICE.playVoice(message, baseFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceMessagePlayStatusChange(VoicePlayStatusEvent event) {
        // Events for other messages are ignored.
        if (event.serverID == message.getServerId()) {
            // Events for which isNotPlayAndStop() is true leave the wave view as it is.
            if (event.isNotPlayAndStop())
                return;
            // playingView is set to null on unbind, so an event that arrives afterwards is skipped
            // instead of failing.
            if (null != playingView) {
                playingView.enablePlay(event.isPlaying());
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The subscriber method receives nothing until this registration runs.
        EventBus.getDefault().register(this);
        XMT_CHAT_VOICE.VoiceInfo voiceInfo = XMT_CHAT_VOICE.VoiceInfo.getVoiceInfo(message.getOz(), new XMT_CHAT_VOICE.VoiceInfo());
        voiceText.setText(TimeFormatUtils.getHumanVideoTime(voiceInfo.getVoiceTime(), false));
    }
}
