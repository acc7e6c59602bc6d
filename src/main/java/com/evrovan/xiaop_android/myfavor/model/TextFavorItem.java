/*
 * Shows a favourited text message. After the shared layout is shown, the message text is rendered
 * into txtContent with emoticon handling. A long press copies the raw text to the clipboard and
 * shows a confirmation toast.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

public class TextFavorItem extends CommonMessageFavorItem {
    @BindView(R.id.msgText) public TextView txtContent;

    public TextFavorItem(MyFavorItemBean favorItemBean, ViewGroup parentMessageItemView, BaseFragment baseFragment) {
        super(favorItemBean, parentMessageItemView, baseFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.favor_detail_txt;
    }

    @Override
    public void show() {
        super.show();
        // The fragment is stored as the view's tag before the emoticon filter runs on that view.
        txtContent.setTag(baseFragment);
        SimpleCommonUtils.spannableEmoticonFilter(txtContent, message.getM());
        txtContent.setOnLongClickListener(v -> {
            // The raw message text is copied, not the rendered spans; returning true consumes the
            // long press.
            AndroidUtils.copyClipBoard("Label", message.getM());
            ToastUtils.toast("已保存内容到剪切板");
            return true;
        });
    }
}
