/*
 * Feeds a grid of interest groups where each cell shows a group name, plus one extra trailing cell
 * with a fixed label after the groups. getCount reports one more than the list size, and getItem
 * yields null for that extra position. The view holder treats null as the trailing cell. Cells are
 * recycled through a holder kept in the view tag.
 */
package com.evrovan.xiaop_android.business.interest.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestAllBean;

import java.util.List;

public class HotGridAdapter extends BaseAdapter {
    private Activity mParent;
    private List<InterestAllBean> mInterestGroups;


    public HotGridAdapter(Activity parent, List<InterestAllBean> interestGroups) {
        mParent = parent;
        mInterestGroups = interestGroups;
    }

    @Override
    public int getCount() {
        // One extra slot beyond the groups: with 5 groups there are 6 cells, and position 5 is the
        // trailing cell.
        return mInterestGroups.size() + 1;
    }

    @Override
    public InterestAllBean getItem(int position) {
        InterestAllBean interestGroupBean = null;
        // The lookup for the trailing position is out of range, so it throws and is swallowed,
        // leaving null.
        try {
            interestGroupBean = mInterestGroups.get(position);
        } catch (Exception e) {
        }
        return interestGroupBean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mParent).inflate(R.layout.fragment_interest_find_hot_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.build(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private TextView groupName;

        public ViewHolder(View layout) {
            groupName = (TextView) layout.findViewById(R.id.recommendText);
        }

        public void build(final InterestAllBean groupBean) {
            // The badge is cleared first so that a recycled cell which showed a "new" group does
            // not keep it.
            groupName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (groupBean != null) {
                groupName.setText(groupBean.name);
                if ("new".equals(groupBean.srtp)) {
                    groupName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recommend_new, 0);
                }
            } else {
                groupName.setText("更多小组   >");
            }

        }
    }
}
