/*
 * Shows a fixed help page for when the device has neither mobile data nor Wi-Fi enabled. Once the
 * view exists, it builds an HTML string with bold and enlarged headings and puts it into one bound
 * text view, and the toolbar gets a fixed title.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

@Init(id = R.layout.fragment_no_net_note)
public class NoNetNoteFragment extends ToolbarFragment {

    @BindView(R.id.txtContent)
    public TextView txtContent;

    /**
     * Takes no arguments, so the fragment carries no Bundle; everything it shows is constant text.
     */
    public static NoNetNoteFragment newInstance() {
        NoNetNoteFragment frag = new NoNetNoteFragment();
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The markup is built as one string so that Html.fromHtml can turn the <b>, <big> and <br>
        // tags into styled spans and line breaks inside a single TextView.
        StringBuilder html = new StringBuilder();
        html.append("<b><big>您的设备未启用移动网络或Wi-Fi网络</big></b><br><br>");
        html.append("如需要连接到互联网，可以参照以下方法：<br>");
        html.append("在设备的<b>“设置”-“Wi-Fi网络”</b>设置面板中选择一个可用的Wi-Fi热点接入。<br>");
        html.append("在设备的<b>“设置”-“移动网络”</b>设置面板中启用<b>移动数据</b>（启用后运营商可能会收取数据通信费用）。<br><br>");
        html.append("如果您已接入Wi-Fi网络：<br>");
        html.append("请检查您所连接的Wi-Fi热点是否已接入互联网，或该热点是否已允许您的设备访问互联网。");
        txtContent.setText(Html.fromHtml(html.toString()));

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "未能连接到互联网", true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }
}
