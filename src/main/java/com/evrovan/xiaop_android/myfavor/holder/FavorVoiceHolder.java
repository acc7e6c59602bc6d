/*
 * Shows a favorited voice message as a row holding only its duration. After the message base class
 * binds, the voice info is read from messageEntity and its time is formatted for display.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VOICE;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

public class FavorVoiceHolder extends BaseMessageFavorHolder {
    @BindView(R.id.voiceTimeTxt)
    public TextView voiceTimeTxt;

    public static FavorVoiceHolder getHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FavorVoiceHolder(inflater.inflate(R.layout.item_favor_list_voice, parent, false));
    }

    public FavorVoiceHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        super.bindView(itemBean, baseFragment);

        // super.bindView must run first, because messageEntity is read here. A fresh VoiceInfo is
        // passed on each bind.
        XMT_CHAT_VOICE.VoiceInfo voiceInfo = XMT_CHAT_VOICE.VoiceInfo.getVoiceInfo(messageEntity.getOz(), new XMT_CHAT_VOICE.VoiceInfo());

        // The duration goes through TimeFormatUtils.getHumanVideoTime with false passed as given.
        // The text is reset on every bind, so a recycled row shows the current duration.
        voiceTimeTxt.setText(TimeFormatUtils.getHumanVideoTime(voiceInfo.getVoiceTime(), false));
    }
}
