/*
 * Binds a list of reminder records to rows of a ListView, one row per InterestRemindBean. getView
 * reuses a row if it can, then shows the sender's avatar, name and time. It parses the bean's JSON
 * msg to choose between plain text, a praise icon or a reply marker. The last line shows the
 * deleted-article string, the referenced message or the article description, in that order of
 * priority. The list is held by reference and never changed here.
 */
package com.evrovan.xiaop_android.business.interest.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestRemindBean;
import com.evrovan.xiaop_android.business.interest.utils.CommonJson;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子-提醒我的adapter
 */

public class InterestRemindAdapter extends BaseAdapter {
    /**Context*/
    private final Context mContext;

    /**
     * The caller's list itself, not a copy; getCount, getItem and getView read it live, so the
     * caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<InterestRemindBean> mArrayList;

    /**Constructor*/
    public InterestRemindAdapter(Context context, ArrayList<InterestRemindBean> contactList) {
        this.mContext = context;
        mArrayList = contactList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public InterestRemindBean getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates and looks up the views only for a fresh row, then stores the ViewHolder in the
        // row's tag so that recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_interest_remind_item,
                    parent, false);

            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameText);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            viewHolder.zanImage = (ImageView) convertView.findViewById(R.id.zanImage);
            viewHolder.replyText = (TextView) convertView.findViewById(R.id.replyText);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            viewHolder.issueText = (TextView) convertView.findViewById(R.id.issueText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InterestRemindBean bean = mArrayList.get(position);
        String imageCode = bean.path;

        /**头像路径取不到的时候，用发送者id获取头像*/
        if (TextUtils.isEmpty(imageCode)) {
            imageCode = bean.senderId;
        }

        // The avatar is requested at 160 by 160; imageCode is either the path or, by the fallback
        // above, the sender id.
        viewHolder.image.setImageURI(XiaopUtils.getAvatarUrl(imageCode, 160, 160));
        viewHolder.nameText.setText(bean.senderName);
        // The send time is formatted with the shared GlobalVars.timeOffset, so every row uses the
        // same offset.
        viewHolder.timeText.setText(XiaopUtils.formartMessageTime2(bean.sendTime, GlobalVars.timeOffset));

        String msg = bean.msg;
        String refmsg = "";

        // Reset before branching, because a recycled row may still show the content text, praise
        // icon or reply marker from an earlier item.
        viewHolder.zanImage.setVisibility(View.GONE);
        viewHolder.replyText.setVisibility(View.GONE);
        viewHolder.contentText.setVisibility(View.VISIBLE);
        viewHolder.contentText.setText("");

        if (!TextUtils.isEmpty(msg)) {

            // msg is a JSON string carrying type, msg and refmsg. If parsing fails, the row's
            // views keep their reset state.
            try {
                JSONObject jsonObject = new JSONObject(msg);
                CommonJson commonJson = new CommonJson(jsonObject);

                // Type 1 shows the text. Type 2 shows the praise icon and hides the text. Type 3
                // shows the reply marker with the text. Any other type leaves the reset state,
                // which is an empty visible text.
                int type = commonJson.getInt("type");
                String content = commonJson.getString("msg");
                // refmsg is read before the type branch, so it feeds issueText for every type. If
                // anything throws, refmsg stays empty.
                refmsg = commonJson.getString("refmsg");

                if (type == 1) {
                    viewHolder.contentText.setText(content);
                } else if (type == 2) {
                    viewHolder.zanImage.setVisibility(View.VISIBLE);
                    viewHolder.contentText.setVisibility(View.GONE);
                } else if (type == 3) {
                    viewHolder.replyText.setVisibility(View.VISIBLE);
                    viewHolder.contentText.setText(content);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (bean.article == null) { //说明该文章已经被删除了
            viewHolder.issueText.setText(R.string.interest_delete);
        } else {
            // A non-empty refmsg wins over the article's descs. For example, refmsg "nice post"
            // shows "nice post" even when the article has its own description.
            if (!TextUtils.isEmpty(refmsg)) {
                viewHolder.issueText.setText(refmsg);
            } else {
                viewHolder.issueText.setText(bean.article.descs);
            }
        }

        return convertView;
    }

    //设置用户名的颜色
    private SpannableString getContentStr(String user, String msg) {
        // For user "Li" and msg "hi" it builds "回复Li:hi" and colours indexes 2 to 4, just the name
        // after the two-character prefix.
        StringBuilder content = new StringBuilder();
        content.append("回复").append(user).append(":").append(msg);
        SpannableString ss = new SpannableString(content.toString());

        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.tabbartextcolor)), 2, 2 + user.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return ss;
    }

    /**
     * Caches the seven views of one inflated row so binding can skip repeated lookups.
     */
    class ViewHolder {
        SimpleDraweeView image;
        TextView nameText;
        TextView timeText;
        ImageView zanImage;
        TextView replyText;
        TextView contentText;
        TextView issueText;
    }
}
