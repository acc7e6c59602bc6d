/*
 * Pages conference members into a ViewPager grid of three columns and three or four rows per page.
 * The constructor fixes the row count once from the screen height, and getCount derives the page
 * count from memberList. instantiateItem inflates a page, binds its member cells through
 * MemberPageRecord and keeps the record in pageRecords until destroyItem drops it. After
 * memberList changes, updatePageRecord rebinds every live page without recreating it.
 */
package com.evrovan.xiaop_android.voip.linphone.adapter;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.voip.bean.CallConfUserBean;

import java.util.ArrayList;
import java.util.List;

public class CallConfMemberPageAdapter extends PagerAdapter {

    public BaseFragment fragment;

    private static final int           COLUMN_NUM = 3;
    /**
     * Rows per page, set to 3 or 4 in the constructor; this times COLUMN_NUM is the number of
     * members per page.
     */
    private int rowNum = COLUMN_NUM;
    /**
     * Members in display order; page p shows the slice that starts at p times the page size.
     */
    public List<CallConfUserBean> memberList = new ArrayList<>();

    public CallConfMemberPageAdapter(BaseFragment fragment){
        this.fragment = fragment;
        int screenHeight = ViewUtils.getScreenHeight();
        int viewHeight = screenHeight - ViewUtils.dpToPxInt(150);
        // height needed to show four rows of member grids
        int fourRowHeight = (int) (4 * ViewUtils.dpToPx(82) + 3 * ViewUtils.dpToPx(39));
        // Four rows require both that the height left after the 150dp reserve exceeds four 82dp
        // cells plus three 39dp gaps (445dp) and that the screen is taller than 1920 px; otherwise
        // three rows are used.
        if (viewHeight > fourRowHeight && screenHeight > 1920){
            rowNum = 4;
        }else {
            rowNum = 3;
        }
    }

    @Override
    public int getCount() {
        int singlePageNum = rowNum * COLUMN_NUM;
        int memberNum = memberList.size();
        // Ceiling division: with 9 per page, 10 members give 1 + 1 = 2 pages, 9 members give
        // exactly 1, and an empty list gives 0 pages.
        return memberNum / singlePageNum + (memberNum % singlePageNum == 0 ? 0 : 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view itself serves as the key object returned by instantiateItem.
        return view == o;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MemberPageRecord record = new MemberPageRecord();
        record.position = position;
        record.memberPageView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_voip_conf_member_page, null);
        record.initMemberPageSubViews();
        container.addView(record.memberPageView);
        // Registered before binding, and any older record for this position is replaced, so
        // updatePageRecord can reach this page later.
        addPageRecord(position, record);
        record.updateViewState(rowNum, COLUMN_NUM, memberList);
        return record.memberPageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        deletePageRecord(position);
    }

    /**
     * Records of the pages the pager currently holds; every access synchronizes on the list
     * itself.
     */
    public List<MemberPageRecord> pageRecords = new ArrayList<>();

    /**
     * Removes only the first record at the position; the break right after remove stops iterating
     * a list that was just modified.
     */
    public void deletePageRecord(int position) {
        synchronized (pageRecords) {
            for (MemberPageRecord record : pageRecords) {
                if (record.position == position) {
                    pageRecords.remove(record);
                    break;
                }
            }
        }
    }

    /**
     * Drops any record already at the position before adding, so re-instantiating a page replaces
     * its record rather than duplicating it; the nested lock taken in deletePageRecord is the same
     * re-entrant monitor.
     */
    public void addPageRecord(int position, MemberPageRecord record) {
        synchronized (pageRecords) {
            deletePageRecord(position);
            pageRecords.add(record);
        }
    }

    /**
     * Rebinds each tracked page to the current memberList and rowNum.
     */
    public void updatePageRecord() {
        synchronized (pageRecords) {
            for (MemberPageRecord record : pageRecords) {
                record.updateViewState(rowNum, COLUMN_NUM, memberList);
            }
        }
    }

    /**
     * Holds one page's position, its root view and a fixed 4×3 grid of cell views, so rebinding
     * needs no further view lookups.
     */
    static class MemberPageRecord {
        public int      position;
        public View memberPageView;

        //View items
        public RelativeLayout[] lineLayouts;
        public RelativeLayout[][] memberGridLayouts;
        public SimpleDraweeView[][] memberAvatarImgs;
        public ImageView[][] memberPhoneImgs;
        public TextView[][] memberNames;
        public ImageView[][] memberMuteImgs;

        /**
         * Looks views up only once per record; the page layout must provide four line layouts with
         * three member grids each, even when only three rows are used.
         */
        public void initMemberPageSubViews(){
            if (lineLayouts != null){
                return;
            }
            int[] lineLayoutIDs =new int[]{R.id.memberLineLayout0, R.id.memberLineLayout1, R.id.memberLineLayout2, R.id.memberLineLayout3};
            int[] memberGridLayoutIDs = new int[]{R.id.memberDescGrid0, R.id.memberDescGrid1, R.id.memberDescGrid2};
            lineLayouts = new RelativeLayout[4];
            memberGridLayouts = new RelativeLayout[4][3];
            memberAvatarImgs = new SimpleDraweeView[4][3];
            memberPhoneImgs = new ImageView[4][3];
            memberNames = new TextView[4][3];
            memberMuteImgs = new ImageView[4][3];
            for (int i = 0; i < 4; i++) {
                lineLayouts[i] = memberPageView.findViewById(lineLayoutIDs[i]);
                for (int j = 0; j < 3; j++) {
                    memberGridLayouts[i][j] = lineLayouts[i].findViewById(memberGridLayoutIDs[j]);
                    memberAvatarImgs[i][j] = memberGridLayouts[i][j].findViewById(R.id.memberAvatarImg);
                    memberPhoneImgs[i][j] = memberGridLayouts[i][j].findViewById(R.id.memberPhoneImg);
                    memberNames[i][j] = memberGridLayouts[i][j].findViewById(R.id.memberName);
                    memberMuteImgs[i][j] = memberGridLayouts[i][j].findViewById(R.id.memberMuteImg);
                }
            }
        }

        public void updateViewState(int rowNum, int columnNum, List<CallConfUserBean> memberList){
            int singlePageNum = rowNum * columnNum;
            // Members left for this page, capped at the page size. For example, with 10 members
            // and 9 per page, page 0 gets 9 and page 1 gets 1.
            int itemCount = memberList.size() - position * singlePageNum;
            itemCount = itemCount > singlePageNum ? singlePageNum : itemCount;

            // Number of rows that hold at least one member; for page 1 above this is 1, and every
            // later row, including an unused fourth row, is set GONE.
            int usedRowNum = itemCount / columnNum + (itemCount % columnNum == 0 ? 0 : 1);
            for (int i = 0; i < 4; i++) {
                boolean over = i >= usedRowNum;
                lineLayouts[i].setVisibility(over ? View.GONE : View.VISIBLE);
                if (!over){
                    for (int j = 0; j < 3; j++) {
                        // Cells fill row by row, so page 1's only cell shows memberList index 0 +
                        // 1×9 = 9, and cells 1 and 2 of that row are hidden.
                        int arrayItemIndex = i * 3 + j;
                        boolean arrayItemOver = arrayItemIndex >= itemCount;
                        memberGridLayouts[i][j].setVisibility(arrayItemOver ? View.GONE : View.VISIBLE);
                        if (!arrayItemOver){
                            updateCallUserState(i, j, memberList.get(arrayItemIndex + position * singlePageNum));
                        }
                    }
                }
            }
        }

        private void updateCallUserState(int i, int j, CallConfUserBean callConfUserBean){

            // Shows uname, or voipno when uname is empty.
            memberNames[i][j].setText(TextUtils.isEmpty(callConfUserBean.uname) ? callConfUserBean.voipno : callConfUserBean.uname);

            // The avatar uses the locally stored user's real image path when it is present and not
            // blank; otherwise it uses the URL derived from the uid.
            User user = User.getSingleUserByUid(callConfUserBean.uid);
            String realImgPath = user == null ? null : user.getRealPath();
            String fresscoPath = null;
            fresscoPath = Strings.isEmpty(realImgPath, true) ? XiaopUtils.getAvatarUrl(callConfUserBean.uid) : XiaopUtils
                    .getImgPath(realImgPath);
            memberAvatarImgs[i][j].setController(Fresco.newDraweeControllerBuilder()
                    .setUri(fresscoPath).setAutoPlayAnimations(true).build());

            // Phone badge only for members whose isMobile returns true.
            memberPhoneImgs[i][j].setVisibility(callConfUserBean.isMobile() ? View.VISIBLE : View.GONE);

        }
    }
}
