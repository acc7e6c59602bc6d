/*
 * Shows a selectable contact list in a RecyclerView that has sticky section headers and a side
 * index bar. getItemViewType decides the row kind for each ContactData: an "at all" row, a plain
 * contact row, or an empty row for TitleContactData entries. For TitleContactData the visible
 * title comes from the sticky header instead. getHeaderId and onBindHeaderViewHolder drive the
 * section headers, and getItem supplies the letter for the index bar. Row clicks change the
 * selected flags on the shared ContactData objects and post EventBus events that carry the row
 * position. The fragment listens for those events and calls notifyItemChanged.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.event.ContactFoldEvent;
import com.evrovan.xiaop_android.business.message.loader.TitleContactData;
import com.evrovan.xiaop_android.chat.model.AtAllContactData;
import com.evrovan.xiaop_android.ui_component.IndexAdapter;
import com.evrovan.xiaop_android.ui_component.Indexable;
import com.evrovan.xiaop_android.ui_component.ZSideBar;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The list passed in is held by reference, not copied, so the owner can change it in place and
 * then call a notify method.
 */
public class ContactSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {
    public boolean mMultiSelect;
    private List<ContactData> mData;
    /**
     * Copied into every selected/unselected event so subscribers can tell which list produced the
     * event.
     */
    public String mFlag;
    private static final int VIEW_TYPE_AT_ALL = 1;
    private static final int VIEW_TYPE_CONTACT = 2;
    private static final int VIEW_TYPE_EMPTY = 3;
    /**
     * May be null; if it is set, getItem can make it visible, and bindView then widens the right
     * padding.
     */
    private ZSideBar zSideBar;

    public ContactSelectListAdapter(List<ContactData> contactData, boolean isMultiSelect, String flag,
                                    ZSideBar zSideBar) {
        mMultiSelect = isMultiSelect;
        this.zSideBar = zSideBar;
        mData = contactData;
        mFlag = flag;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // "At all" rows and plain contact rows inflate the same layout; only the holder class
        // differs.
        if (viewType == VIEW_TYPE_AT_ALL) {
            return new AtAllContactDataHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_select_contact, parent, false));
        } else if (viewType == VIEW_TYPE_EMPTY) {
            return new EmptyHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_empty, parent, false));
        }
        return new ContactDataHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_select_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // AtAllContactDataHolder is a subclass, so it is bound here too, through its overridden
        // bindView; EmptyHolder rows get no binding.
        if (holder instanceof ContactDataHolder) {
            ((ContactDataHolder) holder).bindView(mData.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // Only this method guards against a null list; the other position-based methods index
        // mData directly.
        return mData == null ? 0 : mData.size();
    }


    @Override
    public long getHeaderId(int position) {
        // Rows that return the same header id share a header. A title row gets a fixed id. Any
        // other row uses the char code of its section title's first character, for example "Bob"
        // gives 'B', which is 66. An empty title gives 0.
        ContactData contactData = mData.get(position);
        long headerId = 0;
        if (contactData instanceof TitleContactData) {
            headerId = 0x2606;
        } else {
            String title = contactData.getSectionTitle();
            if (!TextUtils.isEmpty(title)) {
                headerId = title.charAt(0);
            }
        }
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SectionHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_section_title, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ((SectionHolder) viewholder).bindView(mData.get(position), position);
    }


    public class SectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sectionText)
        TextView sectionText;

        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Chooses between three header styles: hidden when the section title is empty, a title-row
         * style that shows the row's name, and then either a custom group style or a single-letter
         * style.
         */
        public void bindView(ContactData data, int position) {
            String section = data.getSectionTitle();
            if (TextUtils.isEmpty(section)) {
                sectionText.setVisibility(View.GONE);
                return;
            }
            sectionText.setVisibility(View.VISIBLE);
            if (data instanceof TitleContactData) {
                itemView.setBackgroundColor(0xfff7f7fa);
                sectionText.setTextColor(ResUtils.getColor(R.color.style_common_gray));
                sectionText.setPadding(ViewUtils.dpToPxInt(14), ViewUtils.dpToPxInt(6), 0, ViewUtils.dpToPxInt(6));
                sectionText.setText(data.getName());
                return;
            }
            if (data.isCustomGroupTitle()) {
                itemView.setBackgroundColor(0xfff7f7fa);
                sectionText.setTextColor(0xffa5a5b2);
                sectionText.setPadding(ViewUtils.dpToPxInt(14), ViewUtils.dpToPxInt(6), 0, ViewUtils.dpToPxInt(6));
                sectionText.setText(section);
            } else {
                itemView.setBackgroundColor(0xffffffff);
                sectionText.setTextColor(0xff737383);
                sectionText.setPadding(ViewUtils.dpToPxInt(14), ViewUtils.dpToPxInt(2), 0, ViewUtils.dpToPxInt(1));
                // Plain sections show only the first letter in upper case, after leading spaces
                // used as indent, for example "zhang" becomes "     Z".
                sectionText.setText("     " + section.substring(0, 1).toUpperCase());
            }
        }
    }

    @Override
    public Indexable getItem(int position) {
        ContactData contactData = mData.get(position);
        String tag = "";
        if (contactData instanceof TitleContactData) {
            tag = "☆";
        } else {
            String title = contactData.getPinyin();
            if (!TextUtils.isEmpty(title)) {
                if (zSideBar != null) {
                    zSideBar.setVisibility(View.VISIBLE);
                }

                tag = title.substring(0, 1).toUpperCase();
            }
        }
        String finalTag = tag;
        // Indexable is built as a lambda returning the tag, which is why the tag is first copied
        // into an effectively final local.
        return () -> finalTag;
    }

    public class ContactDataHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contactInfoLayout)
        RelativeLayout contactInfoLayout;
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
        @BindView(R.id.foldNoteLayout)
        RelativeLayout foldNoteLayout;
        @BindView(R.id.foldNoteTxt)
        TextView foldNoteTxt;
        @BindView(R.id.foldImg)
        ImageView foldImg;

        /**
         * The item last bound to this holder; the click handlers act on it and do nothing while it
         * is still null.
         */
        ContactData contact;

        public ContactDataHolder(View itemView) {
            super(itemView);
            //绑定要用到的控件
            ButterKnife.bind(this, itemView);
            // Hidden until bindView decides visibility from mMultiSelect.
            checkBox.setVisibility(View.GONE);
        }

        public void bindView(ContactData contactData, int position) {
            //默认将数据赋给这个contact
            contact = contactData;
            //同时把自己在列表中的位置处理
            contact.positionInList = position;
            //计算折叠，包括显示哪个折叠，还有它的折叠图
            int foldState = contact.getFoldState();

            // Fold state decides the layout. 1 hides the whole row, including the fold note, and
            // skips the rest. -1 shows the contact without a fold note. 0 shows the "more" note
            // with a down arrow. Any other value, such as 2, shows the collapse note with an up
            // arrow.
            if (foldState == 1) {
                contactInfoLayout.setVisibility(View.GONE);
                foldNoteLayout.setVisibility(View.GONE);
                return;
            } else if (foldState == -1) {
                foldNoteLayout.setVisibility(View.GONE);
            } else {
                foldNoteLayout.setVisibility(View.VISIBLE);
                if (foldState == 0) {
                    foldNoteTxt.setText("更多联系人");
                    foldImg.setImageResource(R.drawable.folder_down_arrow);
                } else {
                    foldNoteTxt.setText("收起");
                    foldImg.setImageResource(R.drawable.folder_up_arrow);
                }
            }

            contactInfoLayout.setVisibility(View.VISIBLE);
            String temp = contactData.getName();
            String searchKey = contactData.getSearchKey();
            if (TextUtils.isEmpty(temp)) {
                nameTxt.setVisibility(View.GONE);
            } else {
                nameTxt.setVisibility(View.VISIBLE);
                // Name and department go through HTML formatting so the part that matches the
                // search key can be shown in the highlight color.
                nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(temp, searchKey, "#2B90EC")));
            }
            temp = XiaopUtils.getDepartmentDesc(contactData.getDepartment());
            if (TextUtils.isEmpty(temp)) {
                departmentTxt.setVisibility(View.GONE);
            } else {
                departmentTxt.setVisibility(View.VISIBLE);
                departmentTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(temp, searchKey, "#2B90EC")));
            }
            // Contacts that cannot be selected get a disabled checkbox and a row that does not
            // take clicks; the checkbox is shown only in multi-select mode.
            checkBox.setChecked(contactData.isSelected());
            checkBox.setEnabled(contactData.canSelect());
            checkBox.setVisibility(mMultiSelect ? View.VISIBLE : View.GONE);
            itemView.setClickable(contactData.canSelect());
            avatarImg.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setUri(contactData.getAvatarUrl())
                            .setAutoPlayAnimations(true)
                            .build()
            );
            // The placeholder is set on each bind because holders are reused and the last
            // contact's placeholder would otherwise remain.
            avatarImg.getHierarchy().setPlaceholderImage(contactData.getPlaceHolderImage());
            avatarImg.setVisibility(contactData.isNoHeadIcon() ? View.GONE : View.VISIBLE);
            int rightPadding = 14;
            // The extra right padding keeps row content clear of the side bar when it is showing;
            // this depends on getItem having run for some row first.
            if (zSideBar != null && zSideBar.getVisibility() == View.VISIBLE) {
                rightPadding = 24;
            }
            contactInfoLayout.setPadding(ViewUtils.dpToPxInt(14), 0, ViewUtils.dpToPxInt(rightPadding), 0);
            // The cast assumes the info row sits inside a LinearLayout; with any other parent it
            // throws ClassCastException.
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) contactInfoLayout.getLayoutParams();
            // -1 means no custom right icon. A custom icon hides the checkbox even in multi-select
            // mode, overriding the visibility set above, and makes the row 58dp instead of 52dp.
            if (contactData.customRightDrawable != -1) {
                checkBox.setVisibility(View.GONE);
                customImg.setVisibility(View.VISIBLE);
                customImg.setImageResource(contactData.customRightDrawable);
                ll.height = ViewUtils.dpToPxInt(58);
            } else {
                ll.height = ViewUtils.dpToPxInt(52);
                customImg.setVisibility(View.GONE);
            }
            contactInfoLayout.setLayoutParams(ll);
        }

        @OnClick(R.id.foldNoteLayout)
        public void onFoldLayouClick() {
            // Only states 0 and 2 post an event: expanding from 0 posts false, and collapsing from
            // 2 posts true. Other states ignore the click.
            if (contact != null) {
                int foldState = contact.getFoldState();
                switch (foldState) {
                    case 0:
                        EventBus.getDefault().post(new ContactFoldEvent(false));
                        break;
                    case 2:
                        EventBus.getDefault().post(new ContactFoldEvent(true));
                        break;
                }
            }
        }


        @OnClick(R.id.contactInfoLayout)
        public void onContactInfoLayouClick() {
            if (contact == null) {
                return;
            }
            // The click stops here if the contact is not selectable, or if the contact handles the
            // click itself by returning true.
            if (!contact.canSelect() || contact.onContactDataClick()) {
                return;
            }
            // In multi-select mode a second tap deselects and posts an unselect event. In
            // single-select mode a tap on the selected contact clears all selected flags and still
            // posts a selected event.
            if (contact.isSelected()) {
                if (mMultiSelect) {
                    contact.setSelected(false);
                    EventBus.getDefault().post(new ContactUnSelectedEvent(contact, contact.positionInList, mFlag));
                } else {
                    for (ContactData data : mData) {
                        data.setSelected(false);
                    }
                    EventBus.getDefault().post(new ContactSelectedEvent(contact, contact.positionInList, mFlag));
                }
            } else {
                // In single-select mode all flags are cleared before the event, so at most one
                // contact is left marked. In multi-select mode only this contact's flag is set.
                if (!mMultiSelect) {
                    for (ContactData data : mData) {
                        data.setSelected(false);
                    }
                } else {
                    contact.setSelected(true);
                }
                EventBus.getDefault().post(new ContactSelectedEvent(contact, contact.positionInList, mFlag));
            }
        }

    }

    /**
     * Row for the "at all" entry; it reuses the contact row layout and can append a member count
     * to the name.
     */
    public class AtAllContactDataHolder extends ContactDataHolder {
        protected AtAllContactData atAllContactData;

        public AtAllContactDataHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(ContactData contactData, int position) {
            super.bindView(contactData, position);
            // The cast holds because this holder is created only for VIEW_TYPE_AT_ALL, which
            // getItemViewType returns only for AtAllContactData.
            atAllContactData = (AtAllContactData) contactData;
            // With a positive count the name gets a suffix, for example name "X" and count 5 give
            // "X(5)". A count of zero or less leaves the name set by the superclass.
            if (atAllContactData.count > 0) {
                StringBuilder nameBuilder = new StringBuilder(contactData.getName());
                nameBuilder.append("(").append(atAllContactData.count).append(")");
                nameTxt.setVisibility(View.VISIBLE);
                nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(nameBuilder.toString(),
                        contactData.getSearchKey(), "#2B90EC")));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: AtAllContactData is tested before TitleContactData, and
        // everything else becomes a plain contact row.
        ContactData contactData = mData.get(position);
        if (contactData instanceof AtAllContactData) {
            return VIEW_TYPE_AT_ALL;
        } else if (contactData instanceof TitleContactData) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_CONTACT;
        }
    }

    /**
     * Placeholder row for title entries; their text is drawn by the sticky header, so this row
     * binds nothing.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
