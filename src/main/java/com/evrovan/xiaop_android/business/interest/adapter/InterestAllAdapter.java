package com.evrovan.xiaop_android.business.interest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestAllBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;

/**
 * 小组列表（所有小组、我的小组）：头像、名称、简介和成员数
 */
public class InterestAllAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference: the caller adds pages to it and calls notifyDataSetChanged().
     */
    private final ArrayList<InterestAllBean> mArrayList;

    public InterestAllAdapter(Context context, ArrayList<InterestAllBean> arrayList) {
        mContext = context;
        mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public InterestAllBean getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_interest_all, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.build(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private final SimpleDraweeView image;
        private final TextView nameText;
        private final TextView descText;
        private final TextView memberText;

        ViewHolder(View layout) {
            image = (SimpleDraweeView) layout.findViewById(R.id.image);
            nameText = (TextView) layout.findViewById(R.id.nameText);
            descText = (TextView) layout.findViewById(R.id.contentText);
            memberText = (TextView) layout.findViewById(R.id.attentioniText);
        }

        void build(InterestAllBean bean) {
            // A group without its own image shows the group avatar by its sid.
            String imageUrl = TextUtils.isEmpty(bean.path) ? XiaopUtils.getAvatarUrl(bean.sid, 160, 160)
                    : XiaopUtils.getImgPath(bean.path, 160, 160);
            image.setImageURI(imageUrl);
            nameText.setText(bean.name);
            descText.setText(bean.descs);
            memberText.setText(bean.mbct + "人");
        }
    }
}
