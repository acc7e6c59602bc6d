/*
 * Backs a RecyclerView of work items plus one extra row at position 0. That row holds the
 * work-type labels, a filter toggle, up to three filter buttons and, for work type 0, a sort
 * button, so item k of workItemBeanList is shown at position k+1. Filter state lives in the
 * adapter (selected type code, status, sort order, and per-workType expire, flag and panel maps).
 * Every filter click sends the whole current set to IFilterListener.filterWorkList instead of
 * changing the lists itself. As a sticky-header adapter it also groups items by month, with
 * getHeaderId and onBindHeaderViewHolder deriving the same item time.
 */
package com.evrovan.xiaop_android.business.mywork.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellevio.hutils.phone.DensityUtil;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.mywork.model.MyWorkFilterBean;
import com.evrovan.xiaop_android.business.mywork.model.WorkItemBean;
import com.evrovan.xiaop_android.business.mywork.model.WorkTypeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WorkListAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>{
    private OnItemClickListener onItemClickListener;

    /**
     * Item rows; the item at adapter position p is entry p - 1, because position 0 is the header
     * row.
     */
    public List<WorkItemBean> workItemBeanList = new LinkedList<>();
    /**
     * One clickable label is built per entry; an empty list with no filter button collapses the
     * header row to zero height.
     */
    public List<WorkTypeBean> workTypeBeanList = new LinkedList<>();
    /**
     * Tells, per workType, which of the filter, expire, flag and undone buttons exist and what
     * their titles are; with null, all filter UI is hidden.
     */
    public MyWorkFilterBean myWorkFilterBean = new MyWorkFilterBean();

    private Context mContext;

    private IFilterListener mListener;
    /**
     * One-shot switch: on the next header bind that offers a filter, the panel is opened if expire
     * or flag applies, then the switch is reset.
     */
    public boolean isFirstSetFilter = false;

    /**
     * Every type label built in onBindViewHolder is appended here. It is cleared when the labels are
     * rebuilt, so it holds only the labels currently shown.
     */
    public List<TextView> textViewList = new LinkedList<>();

    /**
     * Type code of the selected label, or "" when none is selected; it is sent as the type
     * argument of filterWorkList.
     */
    private String currentFilterWorkType = "";
    /**
     * Key into the per-type maps. The value 0 also shows the sort button and 2 puts all items
     * under one blank section header. It is read at bind and click time, so changes take effect on
     * the next bind.
     */
    public int workType = 0;

    /**
     * Either "UNDONE" while the unfinished button is active or "" otherwise.
     */
    public String mStatus = "";
    /**
     * "DESC" or "ASC", toggled by orderBtn; it starts as "DESC" to match the descending icon shown
     * for an untagged button.
     */
    public String mSortType = "DESC";

    /**
     * Type codes of highlighted labels. Each label click clears it first, so it holds at most one
     * code, and the code "all" is never stored.
     */
    private HashMap<String,Boolean> filterCheckedHash = new HashMap<>();
    /**
     * Per workType, whether the filter panel is open; a missing key counts as closed.
     */
    private HashMap<Integer,Boolean> showFilterOperationHash = new HashMap<>();
    /**
     * Per-workType expire toggle read through isExpire; a missing key counts as off.
     */
    private HashMap<Integer,Boolean> expireHash = new HashMap<>();
    /**
     * Per-workType important-flag toggle read through hasFlag; a missing key counts as off.
     */
    private HashMap<Integer,Boolean> flagHash = new HashMap<>();

    public WorkListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setWorkFilterListener(IFilterListener listener) {
        mListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // getItemViewType returns the position itself, so only position 0 ever has type 0 and gets
        // the header layout; every item row gets a type of its own.
        if(i==0){
            return new WorkListAdapter.WorkTypeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_todo_type_item,viewGroup,false));
        }else{
            return new WorkListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_todo_item,viewGroup,false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = position;
        return viewType;
    }

    /**
     * Restores the default label look: any label whose text contains "全部" turns black, the rest
     * get the unselected colour 0xff9DA8B2. It then forgets every checked code.
     */
    private void recoveryTextView()
    {
        for(int i = 0;i < textViewList.size();i++){
            TextView tv = textViewList.get(i);
            if(tv.getText().toString().contains("全部")){
                tv.setTextColor(Color.BLACK);
            }
            else{
                tv.setTextColor(0xff9DA8B2);
            }
        }
        filterCheckedHash.clear();
    }

    /**
     * Gives every recorded label the unselected colour and forgets the checked codes; a label
     * click uses it before applying its own selection.
     */
    private void recoveryTextView2()
    {
        for(int i = 0;i < textViewList.size();i++){
            TextView tv = textViewList.get(i);
            tv.setTextColor(0xff9DA8B2);
        }
        filterCheckedHash.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        if(viewHolder instanceof WorkListAdapter.WorkTypeViewHolder){
            boolean showFirstRow = false;
            // showFirstRow records whether the filter button is shown; together with an empty type
            // list it decides whether the header row collapses.
            if(myWorkFilterBean != null && myWorkFilterBean.hasFilter(workType)){
                showFirstRow = true;
                if(isFirstSetFilter){
                    if(myWorkFilterBean.hasExpire(workType) || myWorkFilterBean.hasFlag(workType))
                        showFilterOperationHash.put(workType,true);
                    isFirstSetFilter = false;
                }
                ((WorkTypeViewHolder)viewHolder).filterBtn.setVisibility(View.VISIBLE);
                ((WorkTypeViewHolder)viewHolder).filterBtn.setOnClickListener((View v) -> {
                    // Toggles the panel for the current workType and notifies the listener; the
                    // panel itself is redrawn only when the header is bound again.
                    if(showFilterOperationHash.containsKey(workType) && showFilterOperationHash.get(workType)){
                        showFilterOperationHash.remove(workType);
                    }
                    else{
                        showFilterOperationHash.put(workType,true);
                    }
                    if(mListener != null)
                        mListener.changeFilterOperation();
                });
            }
            else{
                ((WorkTypeViewHolder)viewHolder).filterBtn.setVisibility(View.GONE);
            }

            int extendHeight = 0;
            // Panel open: blue icon and text, extra height, and all three buttons hidden first so
            // that only those the filter bean offers become visible again.
            if(showFilterOperationHash.containsKey(workType) && showFilterOperationHash.get(workType)){
                boolean isVisible = false;
                Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.filter_icon_blue);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                ((WorkTypeViewHolder)viewHolder).filterBtn.setCompoundDrawables(null, null, rightDrawable, null);
                ((WorkTypeViewHolder)viewHolder).filterBtn.setTextColor(0xff2B90EC);
                // With the panel open, the header row becomes 45 + 65 = 110 dp tall instead of 45
                // dp.
                extendHeight = 65;
                ((WorkTypeViewHolder)viewHolder).expireBtn.setVisibility(View.GONE);
                ((WorkTypeViewHolder)viewHolder).unfinishedBtn.setVisibility(View.GONE);
                ((WorkTypeViewHolder)viewHolder).importantBtn.setVisibility(View.GONE);
                if(myWorkFilterBean != null && myWorkFilterBean.hasFlag(workType)){
                    isVisible = true;
                    ((WorkTypeViewHolder)viewHolder).importantBtn.setText(myWorkFilterBean.getFlagBtnTitle(workType));
                    ((WorkTypeViewHolder)viewHolder).importantBtn.setVisibility(View.VISIBLE);
                    ((WorkTypeViewHolder)viewHolder).importantBtn.setOnClickListener((View v) -> {
                        // The state is read when clicked. The new flag value is sent along with
                        // the current expire, status, type and sort values.
                        if(hasFlag(workType)){
                            flagHash.remove(workType);
                            ((WorkTypeViewHolder)viewHolder).importantBtn.setTextColor(0xffA5A5B2);
                            if(mListener != null)
                                mListener.filterWorkList(workType,mStatus,currentFilterWorkType,isExpire(workType),false,mSortType);
                        }
                        else{
                            flagHash.put(workType,true);
                            ((WorkTypeViewHolder)viewHolder).importantBtn.setTextColor(0xff2B90EC);
                            if(mListener != null)
                                mListener.filterWorkList(workType,mStatus,currentFilterWorkType,isExpire(workType),true,mSortType);
                        }
                    });
                    // Colour comes from flagHash, so a rebind shows the stored state rather than
                    // whatever the view last had.
                    if(hasFlag(workType)){
                        ((WorkTypeViewHolder)viewHolder).importantBtn.setTextColor(0xff2B90EC);
                    }
                    else{
                        ((WorkTypeViewHolder)viewHolder).importantBtn.setTextColor(0xffA5A5B2);
                    }
                }
                if(myWorkFilterBean != null && myWorkFilterBean.hasExpire(workType)){
                    isVisible = true;
                    ((WorkTypeViewHolder)viewHolder).expireBtn.setText(myWorkFilterBean.getExpireBtnTitle(workType));
                    ((WorkTypeViewHolder)viewHolder).expireBtn.setVisibility(View.VISIBLE);
                    ((WorkTypeViewHolder)viewHolder).expireBtn.setOnClickListener((View v) -> {
                        // Mirrors the flag button: it flips expireHash for this workType and sends
                        // the new expire value with the current flag.
                        if(isExpire(workType)){
                            expireHash.remove(workType);
                            ((WorkTypeViewHolder)viewHolder).expireBtn.setTextColor(0xffA5A5B2);
                            if(mListener != null)
                                mListener.filterWorkList(workType,mStatus,currentFilterWorkType,false,hasFlag(workType),mSortType);
                        }
                        else{
                            expireHash.put(workType,true);
                            ((WorkTypeViewHolder)viewHolder).expireBtn.setTextColor(0xff2B90EC);
                            if(mListener != null)
                                mListener.filterWorkList(workType,mStatus,currentFilterWorkType,true,hasFlag(workType),mSortType);
                        }
                    });
                    if(isExpire(workType)){
                        ((WorkTypeViewHolder)viewHolder).expireBtn.setTextColor(0xff2B90EC);
                    }
                    else{
                        ((WorkTypeViewHolder)viewHolder).expireBtn.setTextColor(0xffA5A5B2);
                    }
                }
                if(myWorkFilterBean != null && myWorkFilterBean.hasUndone(workType)){
                    isVisible = true;
                    ((WorkTypeViewHolder)viewHolder).unfinishedBtn.setVisibility(View.VISIBLE);
                    // The unfinished state lives in the button's tag, not in a per-workType map,
                    // so it stays with this view. The identity checks work because only the
                    // Boolean.TRUE and Boolean.FALSE constants are ever stored.
                    if(((WorkTypeViewHolder)viewHolder).unfinishedBtn.getTag() == Boolean.TRUE){
                        ((WorkTypeViewHolder)viewHolder).unfinishedBtn.setTextColor(0xff2B90EC);
                    }else{
                        ((WorkTypeViewHolder)viewHolder).unfinishedBtn.setTextColor(0xffA5A5B2);
                    }
                    ((WorkTypeViewHolder)viewHolder).unfinishedBtn.setOnClickListener((View v) -> {
                        if(v.getTag() == null || v.getTag() == Boolean.FALSE){
                            v.setTag(Boolean.TRUE);
                            ((TextView)v).setTextColor(mContext.getResources().getColor(R.color.btn_default));
                            // mStatus changes only when a listener is set; without one, the button
                            // colour flips but the status sent later stays as it was.
                            if(mListener != null){
                                mStatus = "UNDONE";
                                mListener.filterWorkList(workType,mStatus,currentFilterWorkType,isExpire(workType),hasFlag(workType),mSortType);
                            }
                        }
                        else{
                            v.setTag(Boolean.FALSE);
                            ((TextView)v).setTextColor(0xffA5A5B2);
                            if(mListener != null){
                                mStatus = "";
                                mListener.filterWorkList(workType,mStatus,currentFilterWorkType,isExpire(workType),hasFlag(workType),mSortType);
                            }
                        }
                    });
                    ((WorkTypeViewHolder)viewHolder).unfinishedBtn.setText(myWorkFilterBean.getUndoneBtnTitle(workType));
                }

                // The panel row is shown only when at least one of the three buttons applies.
                if(isVisible)
                    ((WorkTypeViewHolder)viewHolder).filterOperation.setVisibility(View.VISIBLE);
                else
                    ((WorkTypeViewHolder)viewHolder).filterOperation.setVisibility(View.GONE);
            }
            else{
                ((WorkTypeViewHolder)viewHolder).filterOperation.setVisibility(View.GONE);
                ((WorkTypeViewHolder)viewHolder).filterBtn.setTextColor(0xFF000000);
                // Panel closed: the filter text goes black and gets the plain icon.
                Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.filter_icon);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                ((WorkTypeViewHolder)viewHolder).filterBtn.setCompoundDrawables(null, null, rightDrawable, null);
            }

            // With no type labels and no filter button, the header row is given zero height so it
            // takes no space.
            if((workTypeBeanList.size() == 0) && !showFirstRow){
                RecyclerView.LayoutParams rootLp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,0);
                ((WorkTypeViewHolder)viewHolder).rootContainer.setLayoutParams(rootLp);
            } else {
                RecyclerView.LayoutParams rootLp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,45 + extendHeight));
                ((WorkTypeViewHolder) viewHolder).rootContainer.setLayoutParams(rootLp);
                ((WorkTypeViewHolder)viewHolder).dataContainer.removeAllViews();
                textViewList.clear();
                for (int m = 0; m < workTypeBeanList.size(); m++) {
                    WorkTypeBean bean = workTypeBeanList.get(m);
                    TextView textView = new TextView(mContext);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContext,45));
                    lp.setMargins(DensityUtil.dip2px(mContext, 15), 0, DensityUtil.dip2px(mContext, 15), 0);
                    textView.setLayoutParams(lp);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setGravity(Gravity.CENTER_VERTICAL);

                    // With nothing checked, every recorded label is reset, and this label gets the
                    // same default colour. Otherwise only the checked code is black.
                    if(filterCheckedHash.size() == 0){
                        // Runs once per label, so it re-colours the labels added in earlier
                        // iterations of this loop as well.
                        recoveryTextView();
                        textView.setTextColor(bean.getTypeName() != null && bean.getTypeName().contains("全部") ? Color.BLACK : 0xff9DA8B2);
                    }else{
                        // Tag TRUE marks the label as selected, so its next click takes the
                        // unselect branch.
                        if(filterCheckedHash.containsKey(bean.getTypeCode())){
                            textView.setTextColor(Color.BLACK);
                            textView.setTag(Boolean.TRUE);
                        }else{
                            textView.setTextColor(0xff9DA8B2);
                            textView.setTag(Boolean.FALSE);
                        }
                    }
                    textView.setPadding(DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3));
                    // A missing name or the text "null" in any case is shown as "未知(n)". For
                    // example, name "Null" with num 3 gives "未知(3)", and name "A" with num 3 gives
                    // "A(3)".
                    if (TextUtils.isEmpty(bean.getTypeName()) || bean.getTypeName().toLowerCase().equals("null")) {
                        textView.setText(String.format("未知(%d)", bean.getNum()));
                    } else {
                        textView.setText(String.format("%s(%d)", bean.getTypeName(), bean.getNum()));
                    }
                    // The index m is copied so each label is inserted at its list position,
                    // keeping the labels in workTypeBeanList order.
                    final int j = m;
                    textView.setOnClickListener((View v) -> {
                        // All labels are reset before this click is applied, so at most one label
                        // is highlighted afterwards.
                        recoveryTextView2();
                        if(v.getTag() == null || v.getTag() == Boolean.FALSE){
                            v.setTag(Boolean.TRUE);
                            // For the code "all", the code is still sent as the type filter but is
                            // not stored as checked, so the next rebuild takes the empty-hash
                            // branch and shows the "全部" label black. The type code must be
                            // non-null here.
                            if(!bean.getTypeCode().equalsIgnoreCase("all")){
                                filterCheckedHash.put(bean.getTypeCode(),true);
                                ((TextView)v).setTextColor(Color.BLACK);
                            }
                            if(mListener != null){
                                currentFilterWorkType = bean.getTypeCode();
                                mListener.filterWorkList(workType,mStatus,currentFilterWorkType,isExpire(workType),hasFlag(workType),mSortType);
                            }
                        }
                        else{
                            // Clicking a selected label unselects it and, when a listener is set,
                            // clears the type filter to "".
                            v.setTag(Boolean.FALSE);
                            if(mListener != null){
                                currentFilterWorkType = "";
                                mListener.filterWorkList(workType,mStatus,currentFilterWorkType,isExpire(workType),hasFlag(workType),mSortType);
                            }
                        }
                    });
                    // Recorded so that the reset helpers can recolour every label that is
                    // currently shown.
                    textViewList.add(textView);
                    ((WorkTypeViewHolder) viewHolder).dataContainer.addView(textView, j);
                }
                // The sort button appears only for workType 0. Tag TRUE means ascending; a null
                // tag is shown as descending, matching the initial mSortType.
                if(workType == 0){
                    if(((WorkTypeViewHolder)viewHolder).orderBtn.getTag() == Boolean.TRUE){
                        ((WorkTypeViewHolder)viewHolder).orderBtn.setImageResource(R.drawable.mywork_orderasc);
                    }
                    else {
                        ((WorkTypeViewHolder)viewHolder).orderBtn.setImageResource(R.drawable.mywork_orderdesc);
                    }
                    ((WorkTypeViewHolder)viewHolder).orderBtn.setVisibility(View.VISIBLE);
                    ((WorkTypeViewHolder)viewHolder).orderBtn.setOnClickListener((View v)->{
                        // Any non-null tag other than FALSE means ascending, so this click
                        // switches to descending; otherwise it switches to ascending.
                        if(v.getTag() != null && v.getTag() != Boolean.FALSE){
                            ((ImageView)v).setImageResource(R.drawable.mywork_orderdesc);
                            v.setTag(Boolean.FALSE);
                            if(mListener != null){
                                mSortType = "DESC";
                                mListener.filterWorkList(workType,mStatus,currentFilterWorkType,isExpire(workType),hasFlag(workType),mSortType);
                            }
                        }
                        else{
                            v.setTag(Boolean.TRUE);
                            ((ImageView)v).setImageResource(R.drawable.mywork_orderasc);
                            if(mListener != null){
                                mSortType = "ASC";
                                mListener.filterWorkList(workType,mStatus,currentFilterWorkType,isExpire(workType),hasFlag(workType),mSortType);
                            }
                        }
                    });
                }
                else{
                    ((WorkTypeViewHolder)viewHolder).orderBtn.setVisibility(View.GONE);
                }
            }
        }else{
            // Item rows are offset by the header row: position 1 shows list entry 0.
            int position = i - 1;
            WorkItemBean data = workItemBeanList.get(position);
            ((WorkListViewHolder)viewHolder).text_procname.setText(TextUtils.isEmpty(data.getProcessTypeName()) ? "" : ("[" + data.getProcessTypeName() + "]"));
            ((WorkListViewHolder)viewHolder).desctv.setText(data.getTitle());
            ((WorkListViewHolder)viewHolder).timetv.setVisibility(View.VISIBLE);
            long lApplyTime = 0;
            // Apply time is used only when it has no '-', as a millisecond count. Dash-formatted
            // values are ignored here, and a parse failure is reported and leaves 0.
            if(!TextUtils.isEmpty(data.getApplyTime()) && data.getApplyTime().indexOf("-") == -1) {
                //若非yyyy-MM-dd格式，则务必格式转化为timestamp的long值
                try {
                    lApplyTime = Long.parseLong(data.getApplyTime());
                }catch (Exception ex){
                    SogouPlus.onException(ex);
                }
            }
            // The first positive time in the order create, last, first, apply is shown, and the
            // time view is hidden when none is positive. getHeaderId and onBindHeaderViewHolder
            // use the same order, so keep the three in step.
            if(data.getCreateTime() > 0){
                ((WorkListViewHolder)viewHolder).timetv.setText(TimeFormatUtils.formatTime("yyyy-MM-dd HH:mm:ss", data.getCreateTime()));
            }else if(data.getLastTime() > 0){
                ((WorkListViewHolder)viewHolder).timetv.setText(TimeFormatUtils.formatTime("yyyy-MM-dd HH:mm:ss", data.getLastTime()));
            }else if(data.getFirstTime() > 0){
                ((WorkListViewHolder)viewHolder).timetv.setText(TimeFormatUtils.formatTime("yyyy-MM-dd HH:mm:ss", data.getFirstTime()));
            }else if(lApplyTime > 0){
                ((WorkListViewHolder)viewHolder).timetv.setText(TimeFormatUtils.formatTime("yyyy-MM-dd HH:mm:ss", lApplyTime));
            }else {
                ((WorkListViewHolder)viewHolder).timetv.setVisibility(View.GONE);
            }

            // mobileStatus 2 shows the "temporarily unsupported" badge and greys the texts. Both
            // branches set every colour, so a rebind never keeps the previous item's look.
            if(data.getMobileStatus() == 2) {
                ((WorkListViewHolder)viewHolder).abletv.setVisibility(View.VISIBLE);
                ((WorkListViewHolder)viewHolder).abletv.setText(mContext.getString(R.string.temporarily_unsupported));
                ((WorkListViewHolder)viewHolder).abletv.setTextColor(mContext.getResources().getColor(R.color.white));
                ((WorkListViewHolder)viewHolder).desctv.setTextColor(mContext.getResources().getColor(R.color.grayText92));
                ((WorkListViewHolder)viewHolder).text_procname.setTextColor(mContext.getResources().getColor(R.color.grayText92));
            }else {
                ((WorkListViewHolder)viewHolder).abletv.setVisibility(View.INVISIBLE);
                ((WorkListViewHolder)viewHolder).desctv.setTextColor(mContext.getResources().getColor(R.color.black));
                ((WorkListViewHolder)viewHolder).text_procname.setTextColor(mContext.getResources().getColor(R.color.btn_default));
            }

            // The listener receives the adapter position i, not the list index, so the matching
            // item is i - 1. Rows bound before a listener was set get one only when bound again.
            if(onItemClickListener!=null){
                ((WorkListViewHolder)viewHolder).rootContainer.setOnClickListener((View view)->{
                    onItemClickListener.itemClicked(i);
                });

            }
        }

    }

    private boolean isExpire(int workType){
        // A missing key counts as false instead of failing when the stored Boolean is unboxed.
        return expireHash.containsKey(workType) && expireHash.get(workType);
    }

    private boolean hasFlag(int workType){
        return flagHash.containsKey(workType) && flagHash.get(workType);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty item list still gives a count of 1.
        int count = workItemBeanList.size()+1;
        return count;
    }

    public interface IFilterListener {
        void changeFilterOperation();
        /**
         * Receives the complete filter state on every change: type, status, type code ("" for
         * none), expire and flag toggles, and "ASC" or "DESC".
         */
        void filterWorkList(int workType,String status,String type,boolean isExpire,boolean isFlag,String sortType);
    }

    /**
     * 单击事件回调接口
     */
    public interface OnItemClickListener{
        /**
         * position is the adapter position, including the header row.
         */
        void itemClicked(int position);
    }

    public class WorkTypeViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.orderBtn)
        ImageView orderBtn;
        @BindView(R.id.rootContainer)
        LinearLayout rootContainer;
        @BindView(R.id.dataContainer)
        LinearLayout dataContainer;
        @BindView(R.id.filterOperation)
        LinearLayout filterOperation;
        @BindView(R.id.filterBtn)
        TextView filterBtn;
        @BindView(R.id.expireBtn)
        TextView expireBtn;
        @BindView(R.id.unfinishedBtn)
        TextView unfinishedBtn;
        @BindView(R.id.importantBtn)
        TextView importantBtn;

        public WorkTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the annotated fields through the matching ViewBinding class, which fails if
            // the layout lacks one of the ids.
            ButterKnife.bind(this, itemView);
        }
    }

    public class WorkListViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.rootContainer)
        RelativeLayout rootContainer;
        @BindView(R.id.text_procname)
        public TextView text_procname;
        @BindView(R.id.desctv)
        public TextView desctv;
        @BindView(R.id.timetv)
        public TextView timetv;
        @BindView(R.id.abletv)
        public TextView abletv;

        public WorkListViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Items with the same id share a sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        long headerLong = 0;

        // The header row has id 0, so it forms its own group.
        if(position == 0) {
            headerLong = position;
        } else if(workType == 2) {
            // Work type 2 puts every item row into one group with id 1.
            headerLong = 1;
        } else {
            int pos = position - 1;

            WorkItemBean data = workItemBeanList.get(pos);
            long timeLong = 0;
            long lApplyTime = 0;
            if(!TextUtils.isEmpty(data.getApplyTime()) && data.getApplyTime().indexOf("-") == -1) {
                //若非yyyy-MM-dd格式，则务必格式转化为timestamp的long值
                try {
                    lApplyTime = Long.parseLong(data.getApplyTime());
                }catch (Exception ex){
                    SogouPlus.onException(ex);
                }
            }

            // Same time order as in onBindViewHolder. If no time is positive, timeLong stays 0 and
            // the item is grouped under the month containing time 0.
            if(data.getCreateTime() > 0){
                timeLong = data.getCreateTime();
            }else if(data.getLastTime() > 0){
                timeLong = data.getLastTime();
            }else if(data.getFirstTime() > 0){
                timeLong = data.getFirstTime();
            }else if(lApplyTime > 0){
                timeLong = lApplyTime;
            }

            Calendar cal1 = Calendar.getInstance();
            Date date1 = new Date(timeLong);
            cal1.setTime(date1);

            int year = cal1.get(cal1.YEAR);
            int month = cal1.get(cal1.MONTH) + 1;
            //设定date的格式
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The id is the start of the item's month in local time. For example, any time in
                // month 3 of year Y becomes "Y-03-01 00:00:00", with the month padded to two
                // digits, so all items in that month get the same id.
                Date date = formatter.parse(year+"-"+(month < 10 ? ("0"+month) : month) + "-01 00:00:00");
                // If parsing fails, the id stays 0, the same as the header row's.
                headerLong = date.getTime();
            } catch (ParseException e) {

            }
        }

        return headerLong;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_title, viewGroup, false);
        // Each sticky header inflates item_section_title and binds it through SectionHolder.
        return new WorkListAdapter.SectionHolder(view){

        };
    }

    public class SectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rootContainer)
        LinearLayout rootContainer;
        @BindView(R.id.sectionText)
        TextView sectionText;

        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The label is indented 14 dp and stretched to the container's height so the text
            // fills the 25 dp header.
            sectionText.setPadding(ViewUtils.dpToPxInt(14), 0, 0, 0);

            ViewGroup.LayoutParams vl = sectionText.getLayoutParams();
            vl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            sectionText.setLayoutParams(vl);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SectionHolder sectionHolder = (SectionHolder)viewHolder;
        // The header for the top row is collapsed to zero height, so the type row shows no section
        // header.
        if(i == 0) {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0);
            sectionHolder.rootContainer.setLayoutParams(lp);
        } else {
            // Item headers are 25 dp tall; the text is made visible again because the holder may
            // be reused.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(25));
            sectionHolder.rootContainer.setLayoutParams(lp);
            sectionHolder.sectionText.setVisibility(View.VISIBLE);
            if(workType == 2) {
                // Work type 2 has a single group, so its header is shown with empty text.
                sectionHolder.sectionText.setText("");
            } else {
                int pos = i - 1;
                WorkItemBean data = workItemBeanList.get(pos);

                long timeLong = 0;
                long lApplyTime = 0;
                if(!TextUtils.isEmpty(data.getApplyTime()) && data.getApplyTime().indexOf("-") == -1) {
                    //若非yyyy-MM-dd格式，则务必格式转化为timestamp的long值
                    try {
                        lApplyTime = Long.parseLong(data.getApplyTime());
                    } catch (Exception ex) {
                        SogouPlus.onException(ex);
                    }
                }

                if(data.getCreateTime() > 0){
                    timeLong = data.getCreateTime();
                }else if(data.getLastTime() > 0){
                    timeLong = data.getLastTime();
                }else if(data.getFirstTime() > 0){
                    timeLong = data.getFirstTime();
                }else if(lApplyTime > 0){
                    timeLong = lApplyTime;
                }

                if(timeLong == 0) {
                    // Items without any positive time show "#" as their section title.
                    sectionHolder.sectionText.setText("#");
                } else {
                    Calendar cal1 = Calendar.getInstance();
                    Date date1 = new Date(timeLong);
                    cal1.setTime(date1);

                    int year = cal1.get(cal1.YEAR);
                    int month = cal1.get(cal1.MONTH) + 1;
                    // The title is year, "年", month and "月", with the month unpadded; month 3 of
                    // year Y shows "Y年3月".
                    sectionHolder.sectionText.setText(year + "年" + month + "月");
                }
            }
        }
    }
}
