/*
 * Feeds a RecyclerView of selectable contacts with alphabetical sticky section headers and a side
 * index bar. Every row is a ContactDataHolder built from one layout. Header ids, header text and
 * the side bar's index letters all come from each ContactData's section title, so consecutive rows
 * with the same first letter share one header. A row click either toggles the contact's selection
 * (multi-select) or just reports it, and in both cases posts a DiskContactClickEvent on the
 * default EventBus. The side bar's visibility is shared state: notifyKeyBoardState hides it while
 * the keyboard is up, getItem re-shows it otherwise, and row binding reads it to pick the right
 * padding.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.ndisk.event.DiskContactClickEvent;
import com.evrovan.xiaop_android.ui_component.IndexAdapter;
import com.evrovan.xiaop_android.ui_component.Indexable;
import com.evrovan.xiaop_android.ui_component.ZSideBar;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiskContactSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
    StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter
{

    /**
     * Held by reference, not copied; callers that change the list must notify the adapter
     * themselves.
     */
    private List<ContactData> mDataList;
    /**
     * Read at bind and click time: it controls checkbox visibility and whether a click toggles
     * selection.
     */
    public boolean mMultiSelect;
    /**
     * Only picks which of two labels the collapsed fold note shows.
     */
    public boolean isAddAdmin;

    private ZSideBar zSideBar;
    /**
     * True while the soft keyboard is reported shown; it stops getItem from making the side bar
     * visible again.
     */
    private boolean isKeyboardShow;

    public DiskContactSelectListAdapter(List<ContactData> dataList, ZSideBar zSideBar)
    {
        mDataList = dataList;
        this.zSideBar = zSideBar;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Only one row type exists, so onBindViewHolder can cast every holder to
        // ContactDataHolder.
        return new ContactDataHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ((ContactDataHolder)holder).bindView(mDataList.get(position), position);
    }

    @Override
    public int getItemCount()
    {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public long getHeaderId(int position)
    {
        String sectionTitle = mDataList.get(position).getSectionTitle();
        // The header id is the first character's code, so rows whose titles start with the same
        // letter group under one sticky header: "Li" and "Lu" both give 'L' = 76, and untitled
        // rows share id 0. The id is case-sensitive even though the header text is uppercased, so
        // "li" (108) and "Li" (76) get separate headers.
        return TextUtils.isEmpty(sectionTitle) ? 0 : sectionTitle.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup)
    {
        return new SectionHolder(
            LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_title, viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        ((SectionHolder)viewHolder).bindView(mDataList.get(position), position);
    }

    @Override
    public Indexable getItem(int position)
    {
        // Rows with no section title give an empty index value.
        String showValue = "";
        ContactData data = mDataList.get(position);
        String sectionTitle = data.getSectionTitle();
        if (!TextUtils.isEmpty(sectionTitle))
        {
            // 这里可能不可见了，检测一下
            if (zSideBar != null && !isKeyboardShow)
            {
                zSideBar.setVisibility(View.VISIBLE);
            }
            // The index value is the uppercased first letter; for example "zhao" gives "Z".
            showValue = sectionTitle.substring(0, 1).toUpperCase();
        }

        // Copied into an effectively final local so the anonymous Indexable can capture it.
        String finalShowValue = showValue;
        return new Indexable()
        {
            @Override
            public String getIndex()
            {
                return finalShowValue;
            }
        };
    }

    public void notifyKeyBoardState(boolean isKeyboardShow)
    {
        this.isKeyboardShow = isKeyboardShow;
        if (zSideBar != null)
        {
            // Hidden with GONE; rows bound after this read the new visibility and get the narrower
            // right padding, while rows already on screen keep theirs until rebound.
            zSideBar.setVisibility(isKeyboardShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Holder for the sticky section header views that the header adapter methods create and bind.
     */
    public class SectionHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.sectionText)
        TextView sectionText;

        public SectionHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(ContactData data, int position)
        {
            String sectionTitle = data.getSectionTitle();
            if (TextUtils.isEmpty(sectionTitle))
            {
                sectionText.setVisibility(View.GONE);
            } else
            {
                sectionText.setVisibility(View.VISIBLE);
                // Custom group titles are shown whole; ordinary titles show only their uppercased
                // first letter, so "wang" shows "W".
                if (data.isCustomGroupTitle())
                {
                    sectionText.setText(sectionTitle);
                } else
                {
                    sectionText.setText(sectionTitle.substring(0, 1).toUpperCase());
                }
            }
        }
    }

    public class ContactDataHolder extends RecyclerView.ViewHolder
    {
        /**
         * The row's current data; it is null until the first bindView, which is why the click
         * handler checks for null.
         */
        private ContactData contactData;

        @BindView(R.id.avatarImg)
        SimpleDraweeView avatarImg;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.departmentTxt)
        TextView departmentTxt;
        @BindView(R.id.checkBox)
        CheckBox checkBox;
        @BindView(R.id.customImg)
        ImageView customImg;
        @BindView(R.id.contactInfoLayout)
        RelativeLayout contactInfoLayout;
        @BindView(R.id.foldNoteLayout)
        RelativeLayout foldNoteLayout;
        @BindView(R.id.foldNoteTxt)
        TextView foldNoteTxt;
        @BindView(R.id.foldImg)
        ImageView foldImg;

        public ContactDataHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Hidden up front; bindView later sets the final visibility from mMultiSelect.
            checkBox.setVisibility(View.GONE);
        }

        public void bindView(ContactData contactData, int position)
        {
            this.contactData = contactData;
            // Writes the row index back into the shared data object, so it holds the position from
            // the latest bind.
            this.contactData.positionInList = position;
            int foldState = contactData.getFoldState();
            // 1: folded away, -1: no fold note, 0: fold note collapsed, other: fold note expanded
            if (foldState == 1)
            {
                // Both parts are hidden, leaving an empty row for a folded-away contact.
                contactInfoLayout.setVisibility(View.GONE);
                foldNoteLayout.setVisibility(View.GONE);
            } else
            {
                contactInfoLayout.setVisibility(View.VISIBLE);
                String temp = contactData.getName();
                String searchKey = contactData.getSearchKey();
                if (TextUtils.isEmpty(temp))
                {
                    nameTxt.setVisibility(View.GONE);
                } else
                {
                    nameTxt.setVisibility(View.VISIBLE);
                    // Name and department both go through the same search-key formatting and are
                    // rendered as HTML.
                    nameTxt.setText(
                        Html.fromHtml(StringUtils.getFormateHtmlTxt(temp, searchKey, "#2B90EC")));
                }
                temp = XiaopUtils.getDepartmentDesc(contactData.getDepartment());
                if (!TextUtils.isEmpty(temp))
                {
                    departmentTxt.setVisibility(View.VISIBLE);
                    departmentTxt.setText(
                        Html.fromHtml(StringUtils.getFormateHtmlTxt(temp, searchKey, "#2B90EC")));
                } else
                {
                    departmentTxt.setVisibility(View.GONE);
                }
                checkBox.setChecked(contactData.isSelected());
                checkBox.setEnabled(contactData.canSelect());
                checkBox.setVisibility(mMultiSelect ? View.VISIBLE : View.GONE);
                // Unselectable contacts get a disabled checkbox and a non-clickable row, and the
                // click handler checks canSelect again as well.
                itemView.setClickable(contactData.canSelect());
                contactInfoLayout.setClickable(contactData.canSelect());
                avatarImg.setImageURI(contactData.getAvatarUrl());
                avatarImg.getHierarchy().setPlaceholderImage(contactData.getPlaceHolderImage());
                avatarImg.setVisibility(contactData.isNoHeadIcon() ? View.GONE : View.VISIBLE);

                int rightPadding;
                // The right padding is 24dp while the side bar is visible, else 14dp; it is read
                // only at bind time.
                if (zSideBar != null && zSideBar.getVisibility() == View.VISIBLE)
                {
                    rightPadding = 24;
                } else
                {
                    rightPadding = 14;
                }

                contactInfoLayout.setPadding(ViewUtils.dpToPxInt(14), 0, ViewUtils.dpToPxInt(rightPadding), 0);
                // Any custom right drawable other than -1 replaces the checkbox, overriding the
                // visibility set from mMultiSelect above, so this block must run after that line.
                if (contactData.customRightDrawable != -1)
                {
                    checkBox.setVisibility(View.GONE);
                    customImg.setVisibility(View.VISIBLE);
                    customImg.setImageResource(contactData.customRightDrawable);
                } else
                {
                    customImg.setVisibility(View.GONE);
                }

                if (foldState == -1)
                {
                    foldNoteLayout.setVisibility(View.GONE);
                } else
                {
                    foldNoteLayout.setVisibility(View.VISIBLE);
                    // foldState 0 shows one of two expand labels with a down arrow; any other
                    // value except -1 shows the collapse label with an up arrow.
                    if (foldState == 0)
                    {
                        foldNoteTxt.setText(isAddAdmin?"更多联系人":"更多管理员");
                        foldImg.setImageResource(R.drawable.folder_down_arrow);
                    } else
                    {
                        foldNoteTxt.setText("收起");
                        foldImg.setImageResource(R.drawable.folder_up_arrow);
                    }
                }
            }
        }

        /**
         * Reached through the view binding's debounced listener on contactInfoLayout.
         */
        @OnClick(R.id.contactInfoLayout)
        public void onContactInfoLayouClick()
        {
            // 可选的，多选
            if (contactData != null && contactData.canSelect())
            {
                if (mMultiSelect)
                {
                    // Selection is toggled on the data object first and then mirrored to the
                    // checkbox, so a later rebind shows the same state.
                    contactData.setSelected(!contactData.isSelected());
                    checkBox.setChecked(contactData.isSelected());
                }
                // 不管单选还是多选，做相似的操作
                // 返回点击ContactData
                EventBus.getDefault().post(new DiskContactClickEvent(contactData));
            }
        }
    }
}
