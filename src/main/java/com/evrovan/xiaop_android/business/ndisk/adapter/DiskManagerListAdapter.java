/*
 * Lays out the disk volume's managers as rows of avatar icons, followed by add and remove buttons.
 * setDataList flattens the managers plus one or two OperationContactData entries into dataList.
 * getItemCount turns the list length into a row count, and each UserIconHolder fills its row from
 * a slice of mIconNum entries starting at row × mIconNum. mIconNum is fixed in the constructor
 * from the screen width and drives both the slicing and the per-row spacing. Tapping a manager
 * opens their contact info; tapping add or remove opens the contact select screen for this volume.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.phone.DensityUtil;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.loader.OperationContactData;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskContactSelectListFragment;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;

import java.util.ArrayList;
import java.util.List;

public class DiskManagerListAdapter extends RecyclerView.Adapter {
    private List<ContactData> dataList;
    private DiskVolumeBean mDiskVolume;
    public int mIconNum; // 每行展示多少头像
    public int managerNum; // 管理员个数

    /**
     * Host used for context lookups and for starting the next screen on icon taps.
     */
    private BaseFragment mFragment;

    public DiskManagerListAdapter(BaseFragment fragment, DiskVolumeBean diskVolume) {
        dataList = new ArrayList<>();
        mFragment = fragment;
        this.mDiskVolume = diskVolume;
        initIconNum();
    }

    private void initIconNum() {
        // 先映射出来 5个的情况下，是否放得下
        int width = ViewUtils.getScreenWidth();
        // 340dp is compared with the screen width in pixels; at density 3 it is 1020px, so a
        // 1080px screen gets 5 icons per row and a 960px screen gets 4.
        float fiveIconTotalWidth = DensityUtil.dip2px(mFragment.getContext(), 340);
        mIconNum = fiveIconTotalWidth > width ? 4 : 5;
    }

    public void setDataList(List<ContactData> managerList) {
        dataList.clear();
        // A null list counts as zero managers.
        managerNum = managerList == null ? 0 : managerList.size();
        if (managerNum != 0) {
            dataList.addAll(managerList);
        }
        // The add entry follows the managers; three managers give 3 + add + remove = 5 entries,
        // while no managers give only the add entry.
        dataList.add(new OperationContactData("plus", "添加", R.drawable.add_member));

        // 如果没有管理员也就不显示删除按钮
        if (managerNum != 0) {
            dataList.add(new OperationContactData("minus", "移除", R.drawable.del_member));
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new UserIconHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usericon_list_icons, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserIconHolder)holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        int size = dataList.size();
        // Ceiling division: 7 entries at 5 per row gives 7 / 5 = 1 full row plus 1 partial row, so
        // 2 rows.
        return size / mIconNum + (size % mIconNum == 0 ? 0 : 1);
    }

    public class UserIconHolder extends RecyclerView.ViewHolder {
        @BindViews({R.id.gridLayout1, R.id.gridLayout2, R.id.gridLayout3, R.id.gridLayout4, R.id.gridLayout5})
        RelativeLayout[] gridLayouts;

        @BindViews({R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5})
        SimpleDraweeView[] icons;

        @BindViews({R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5})
        TextView[] texts;

        int position;

        public UserIconHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(int position) {
            this.position = position;

            measureWidthAndMargin();

            int size = dataList.size();
            // With five per row, row 1 covers entries 5 to 9.
            int startPosition = position * mIconNum;

            for (int i = 0; i < gridLayouts.length; i ++) {
                // In four-icon mode the fifth slot is GONE, so it takes no space in the row.
                if (i == gridLayouts.length - 1 && mIconNum == 4) {
                    gridLayouts[i].setVisibility(View.GONE);
                    continue;
                }
                int contactDataPosition = startPosition + i;
                if (contactDataPosition >= size) {
                    // Past the end of the list the cell is INVISIBLE rather than GONE, so a short
                    // last row keeps the same cell positions as full rows.
                    gridLayouts[i].setVisibility(View.INVISIBLE);
                } else {
                    gridLayouts[i].setVisibility(View.VISIBLE);
                    ContactData contactData = dataList.get(contactDataPosition);
                    icons[i].setImageURI(contactData.getAvatarUrl());
                    icons[i].setTag(contactData);
                    texts[i].setText(contactData.getName());
                    ContactData clickContactData = contactData;
                    icons[i].setOnClickListener((clickView) -> {
                        if (clickContactData instanceof OperationContactData) {
                            // The select screen gets true for the add entry and false for the
                            // remove entry, matching the ids given in setDataList.
                            mFragment.startFragment(CloudDiskContactSelectListFragment.newInstance(mDiskVolume, "plus".equalsIgnoreCase(clickContactData.getId())));
                        } else {
                            mFragment.startFragment(ContactInfoFragment.newInstance(clickContactData.getId()));
                        }
                    });
                }
            }
        }

        private void measureWidthAndMargin() {
            int screenWidth = ViewUtils.getScreenWidth();
            int contentWidth = DensityUtil.dip2px(mFragment.getContext(), (float)(mIconNum * 50));
            // The width left after the icons is split into mIconNum + 1 gaps; on a 1080px screen
            // at density 3 with five icons that is (1080 - 750) / 6 = 55px of right margin per
            // icon.
            int margin = (screenWidth - contentWidth) / (mIconNum + 1);
            for (int i = 0; i < gridLayouts.length; i ++) {
                // The fifth slot's margin is left alone when fewer than five icons show, since
                // bindView hides that slot.
                if (i == gridLayouts.length - 1 && mIconNum != gridLayouts.length) {
                    continue;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)icons[i].getLayoutParams();
                layoutParams.setMargins(0, 0, margin, 0);
            }
        }

    }

}
