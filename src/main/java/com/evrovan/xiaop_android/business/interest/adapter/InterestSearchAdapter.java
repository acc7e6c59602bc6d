/*
 * Backs a search result ListView whose single raw list mixes section titles, group entries and
 * article entries. getItemViewType classifies each entry by its runtime class. getView inflates
 * the matching layout once per recycled row and calls bindView, which casts the entry back and
 * fills the views. Article rows forward taps on the group name to an optional
 * OnClickNameTextListener. The listener is set through setOnClickNameTextListener and may be
 * absent.
 */
package com.evrovan.xiaop_android.business.interest.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestAllBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleListBean;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;

/**
 * 圈子搜索列表：表头、圈子和文章三种条目
 */

public class InterestSearchAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final Fragment mFragment;
    /**
     * Untyped list holding String titles, InterestAllBean groups and InterestArticleListBean
     * articles in display order. It is shared with the caller.
     */
    private ArrayList mArrayList;
    private OnClickNameTextListener onClickNameTextListener;

    /**
     * Type values run from 0 upward because ListView requires each view type to be below
     * getViewTypeCount.
     */
    public static final int TYPE_DEPART_TITLE = 0;
    public static final int TYPE_RECOMMEND_GROUP = 1;
    public static final int TYPE_RECOMMEND_ARTICLE = 2;
    /**
     * Must equal the number of TYPE_ constants. Otherwise ListView would hand a row of one layout
     * to another type, or reject a type number.
     */
    private static final int TYPE_MAX = 3;

    public InterestSearchAdapter(Activity mActivity, Fragment fragment, ArrayList arrayList) {
        this.mActivity = mActivity;
        this.mFragment = fragment;
        this.mArrayList = arrayList;
    }


    @Override
    public int getItemViewType(int position) {
        // Any entry that is neither bean counts as a title, and bindView casts it to String. So
        // title entries must be Strings, or a ClassCastException follows.
        Object object = mArrayList.get(position);
        if (object instanceof InterestAllBean) {
            return TYPE_RECOMMEND_GROUP;
        } else if (object instanceof InterestArticleListBean) {
            return TYPE_RECOMMEND_ARTICLE;
        } else {
            return TYPE_DEPART_TITLE;
        }

    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        // A non-null convertView comes from the recycle pool of the same type, so its tagged
        // holder already has the fields this type needs.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            switch (type) {
                case TYPE_DEPART_TITLE:
                    convertView = LayoutInflater.from(mActivity).inflate(
                            R.layout.fragment_interest_search_title, parent, false);

                    viewHolder.departText = (TextView) convertView.findViewById(R.id.departText);
                    break;

                case TYPE_RECOMMEND_GROUP:
                    convertView = LayoutInflater.from(mActivity).inflate(
                            R.layout.fragment_interest_search_group, parent, false);

                    viewHolder.recommendText = (TextView) convertView.findViewById(R.id.recommendText);
                    break;

                case TYPE_RECOMMEND_ARTICLE:
                    convertView = LayoutInflater.from(mActivity).inflate(
                            R.layout.fragment_interest_trend_item, parent, false);

                    viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
                    viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.videoPlay);
                    viewHolder.headerImage = (SimpleDraweeView) convertView.findViewById(R.id.headerImage);
                    viewHolder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                    viewHolder.contentText = (TextView) convertView.findViewById(R.id.contentText);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                    viewHolder.timeText = (TextView) convertView.findViewById(R.id.timeText);
                    viewHolder.commentsText = (TextView) convertView.findViewById(R.id.commentsText);
                    viewHolder.praiseText = (TextView) convertView.findViewById(R.id.praiseText);

                    // These header and drawable settings are made once at inflation, because every
                    // article row shares them.
                    viewHolder.headerImage.setVisibility(View.GONE);
                    viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tx, 0, 0, 0);
                    break;

                default:
                    break;
            }
            convertView.setTag(viewHolder);
        }
        // Runs for fresh and recycled rows alike, so bindView must set every view that varies
        // between items.
        bindView(convertView, position);

        return convertView;
    }

    private void bindView(View convertView, int position) {
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            int type = getItemViewType(position);

            switch (type) {
                case TYPE_DEPART_TITLE:
                    String title = (String) mArrayList.get(position);
                    viewHolder.departText.setText(title);
                    break;

                case TYPE_RECOMMEND_GROUP:
                    InterestAllBean interestAllBean = (InterestAllBean) mArrayList.get(position);

                    viewHolder.recommendText.setText(interestAllBean.name);
                    break;

                case TYPE_RECOMMEND_ARTICLE:
                    InterestArticleListBean interestArticleListBean =
                            (InterestArticleListBean) mArrayList.get(position);

                    viewHolder.timeText.setText(TimeUtils.getTopicTime(interestArticleListBean.ts,
                            GlobalVars.timeOffset));
                    // Concatenating with "" gives setText a String. A bare int would be read by
                    // TextView as a resource id.
                    viewHolder.praiseText.setText("" + interestArticleListBean.praisecount);
                    viewHolder.commentsText.setText("" + interestArticleListBean.commentcount);

                    //没有标题时显示内容，有标题时只显示标题
                    if (TextUtils.isEmpty(interestArticleListBean.title)) {
                        viewHolder.titleText.setVisibility(View.GONE);
                        viewHolder.contentText.setVisibility(View.VISIBLE);
                        viewHolder.contentText.setText(interestArticleListBean.descs);
                    } else {
                        viewHolder.titleText.setVisibility(View.VISIBLE);
                        viewHolder.titleText.setText(interestArticleListBean.title);
                        viewHolder.contentText.setVisibility(View.GONE);
                    }

                    // Only the first image is shown. The video icon appears only when vcode is
                    // non-empty, and both are hidden when imgs is null or empty.
                    if (null != interestArticleListBean.imgs && interestArticleListBean.imgs.size() > 0) {
                        viewHolder.videoIcon.setVisibility(TextUtils.isEmpty(interestArticleListBean.vcode) ? View.GONE : View.VISIBLE);
                        viewHolder.image.setVisibility(View.VISIBLE);
                        viewHolder.image.setImageURI(XiaopUtils.getImgPath(interestArticleListBean.imgs.get(0), 160, 160));
                    } else {
                        viewHolder.videoIcon.setVisibility(View.GONE);
                        viewHolder.image.setVisibility(View.GONE);
                    }

                    // The tag carries the position so the listener can find the item from
                    // v.getTag(). A fresh click handler replaces the old one on every bind.
                    viewHolder.nameText.setTag(position);
                    viewHolder.nameText.setText(interestArticleListBean.gname);
                    // This repeats the inflation-time hide on every bind.
                    viewHolder.headerImage.setVisibility(View.GONE);
                    viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null check makes taps do nothing until setOnClickNameTextListener
                            // has been called.
                            if (onClickNameTextListener != null) {
                                onClickNameTextListener.onClickNameText(v);
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * One holder type serves all three layouts. Only the fields found for a row's own type are
     * non-null.
     */
    class ViewHolder {
        TextView departText;

        //--圈子
        TextView recommendText;

        SimpleDraweeView image;
        ImageView videoIcon;
        SimpleDraweeView headerImage;
        TextView titleText;
        TextView contentText;
        TextView nameText;
        TextView timeText;
        TextView commentsText;
        TextView praiseText;
    }

    public void setOnClickNameTextListener(OnClickNameTextListener listener) {
        onClickNameTextListener = listener;
    }

    /**
     * Receives the tapped name TextView. Its tag holds the adapter position.
     */
    public interface OnClickNameTextListener {
        void onClickNameText(View v);
    }

}
