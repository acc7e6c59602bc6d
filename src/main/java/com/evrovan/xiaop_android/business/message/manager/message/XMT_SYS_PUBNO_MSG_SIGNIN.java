/*
 * Describes a public-account sign-in message: it reports its view type, inflates the sign-in item
 * layout and fills it from the first MMS entry of the parsed message. The holder first runs
 * adjustViewRatio, which scales padding, margins, text sizes and the picture height to the screen
 * and returns the usable content width. bindView then sets the time, title and summary. It loads
 * the cover at that width, opens the cover in the media viewer on tap, and shows the author name
 * decoded from descs.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.DescsBean;
import com.evrovan.xiaop_android.business.message.model.MMSBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaCodeOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.List;

public class XMT_SYS_PUBNO_MSG_SIGNIN extends XMT_SYS_PUBNO_BASE {

    public XMT_SYS_PUBNO_MSG_SIGNIN() {

    }

    public XMT_SYS_PUBNO_MSG_SIGNIN(Message message) {
        super(message);
    }

    @Override
    public int getType() {
        // Type code for this message kind; the link message class returns 10002.
        return 10003;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_pubno_signin, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder vh) {
        // Casting another holder class, or reading an empty MMS list, throws. The exception is
        // caught here, so only this row's bind fails.
        try {
            ((ViewHolder) vh).bindView(mFragment, mMessage, ozMessageBean);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.timeText)
        TextView timeText;
        @BindView(R.id.bodyLayout)
        LinearLayout bodyLayout;
        @BindView(R.id.signInTimeTxt)
        TextView signInTimeTxt;
        @BindView(R.id.summaryTxt)
        TextView summaryTxt;
        @BindView(R.id.signImImg)
        SimpleDraweeView signImImg;
        @BindView(R.id.bottomAuthLayout)
        LinearLayout bottomAuthLayout;
        @BindView(R.id.authLabelTxt)
        TextView authLabelTxt;
        @BindView(R.id.authTxt)
        TextView authTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(BaseFragment mFragment, Message mMessage, OzMessageBean ozMessageBean) {
            MMSBean mms = ozMessageBean.getPubchat().getMms().get(0);
            // desc supplies h, the picture height that adjustViewRatio uses, and uname, which is
            // shown as the author.
            DescsBean desc = DescsBean.getDescsBean(mms.getDescs(), new DescsBean());

            // Layout must be adjusted before the image URI is built, because the returned width is
            // the width requested for the cover.
            int screenWidth = adjustViewRatio(desc);

            timeText.setText(TimeUtils.getConversationTime(mMessage.getTs(), GlobalVars.timeOffset));

            signInTimeTxt.setText(mms.getTitle());
            summaryTxt.setText(mms.getSummary());

            String code = mms.getCover();
            signImImg.setImageURI(XiaopUtils.getImgPath(code, screenWidth, 0));
            // A tap opens the media viewer on a one-item list holding this cover code, starting at
            // index 0.
            signImImg.setOnClickListener(v -> {
                List<MediaOperateParams> imageList = new ArrayList<>();
                imageList.add(new MediaCodeOperateParams(code));
                MediaUtils.enterMediaViewPage(imageList, 0, false, 1, getClass().getName());
            });

            authTxt.setText(desc.uname);
        }

        /**
         * Scales the item from a 690-pixel-wide design to the real content width, which is the
         * screen width minus 10dp on each side. Every design size is multiplied by adjustRatio.
         * Example: on a 1080px screen where dpToPx(10) is 30, the width is 1020, the ratio is
         * about 1.478 and the padding is 44.
         */
        private int adjustViewRatio(DescsBean desc) {
            float screenWidth = ViewUtils.getScreenWidth() - ViewUtils.dpToPx(10) * 2;
            float adjustRatio = screenWidth / 690f;
            float screenHWRatio = ViewUtils.getHeightWidthRatio();
            int padding = (int) (adjustRatio * 30);
            int paddingBottom = (int) (adjustRatio * 30);

            // 计算全面屏区域
            bodyLayout.setPadding(padding, paddingBottom, padding, padding);
            // On screens no taller than 16:9, the body gets side margins of 10dp plus padding, and
            // the content width shrinks by twice the padding (1020 becomes 932 in the example).
            // Taller screens keep the full width.
            if (screenHWRatio <= 1.7777778F) {
                // 高宽比不超过16/9
                ((LinearLayout.LayoutParams) bodyLayout.getLayoutParams()).leftMargin = ViewUtils.dpToPxInt(10) + padding;
                ((LinearLayout.LayoutParams) bodyLayout.getLayoutParams()).rightMargin = ViewUtils.dpToPxInt(10) + padding;
                bodyLayout.setLayoutParams(bodyLayout.getLayoutParams());

                screenWidth = screenWidth - padding * 2;
            }

            // 签到时间目标字号：130px
            signInTimeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 130 * adjustRatio);
            // 签到详情目标字号：30px
            summaryTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * adjustRatio);
            ((LinearLayout.LayoutParams) summaryTxt.getLayoutParams()).topMargin = -(int) (5 * adjustRatio);
            ((LinearLayout.LayoutParams) summaryTxt.getLayoutParams()).bottomMargin = padding;
            // The margins above are written into the existing params object, and setting it back
            // makes the view apply them. The negative top margin pulls the summary about 7px up
            // toward the time text at ratio 1.478.
            summaryTxt.setLayoutParams(summaryTxt.getLayoutParams());


            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) signImImg.getLayoutParams();
            int imgMinHeight = ViewUtils.dpToPxInt(200);
            float imgMaxHeight = screenWidth - padding * 2;
            // The picture height is desc.h clamped between 200dp and the content width minus both
            // paddings. In the example, 200dp is 600px and the limit is 932 - 88 = 844. So h 500
            // gives 600, h 700 stays 700, and h 900 gives 844.
            if (desc.h < imgMinHeight) {
                params.height = imgMinHeight;
            } else if (desc.h < imgMaxHeight) {
                params.height = desc.h;
            } else {
                params.height = (int) imgMaxHeight;
            }
            signImImg.setLayoutParams(params);

            // 底部认证
            ((LinearLayout.LayoutParams) bottomAuthLayout.getLayoutParams()).topMargin = padding;
            bottomAuthLayout.setLayoutParams(bottomAuthLayout.getLayoutParams());
            // 目标字号：30px 认证人，授权目标字号：30px
            authLabelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * adjustRatio);
            authTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * adjustRatio);
            ((LinearLayout.LayoutParams) authTxt.getLayoutParams()).leftMargin = (int) (20 * adjustRatio);
            authTxt.setLayoutParams(authTxt.getLayoutParams());

            // The width is truncated to int. It is the content width after any 16:9 reduction, not
            // the picture's own height-based size.
            return (int) screenWidth;
        }
    }
}
