/*
 * Clickable text span that, when tapped, runs an optional hook and then broadcasts its URL as a
 * UrlClickEvent on the default EventBus, leaving the actual handling to subscribers.
 */
package com.evrovan.util.ui.style;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evrovan.util.ui.event.UrlClickEvent;

import org.greenrobot.eventbus.EventBus;

public class UrlClickSpan extends ClickableSpan {
    public String url;
    public Runnable clickPreRun;

    public UrlClickSpan(String url){
        this.url = url;
    }

    public UrlClickSpan(String url, Runnable clickPreRun) {
        this.url = url;
        this.clickPreRun = clickPreRun;
    }

    @Override
    public void onClick(View widget) {
        // The hook runs before the post, so subscribers already see any state it sets; a null hook
        // is simply skipped.
        if (clickPreRun != null) {
            clickPreRun.run();
        }
        EventBus.getDefault().post(new UrlClickEvent(url));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }

}
