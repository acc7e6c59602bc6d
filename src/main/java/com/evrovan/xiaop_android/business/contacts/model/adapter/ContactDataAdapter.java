package com.evrovan.xiaop_android.business.contacts.model.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.loader.TitleContactData;
import com.evrovan.xiaop_android.ui_component.IndexAdapter;
import com.evrovan.xiaop_android.ui_component.Indexable;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录/群聊列表适配器: 分组标题吸顶, 侧边栏索引, 点击回调ItemClickListener
 */
public class ContactDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {

    public interface ItemClickListener {
        void onItemClick(ContactData contactData, int pos);
    }

    private static final int VIEW_TYPE_CONTACT = 0;
    private static final int VIEW_TYPE_TITLE = 1;

    public List<ContactData> contactDataList = new ArrayList<>();
    private final BaseFragment mFragment;
    private ItemClickListener mListener;

    public ContactDataAdapter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setOnClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TITLE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_empty, parent, false)) {
            };
        }
        return new ContactHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactHolder) {
            ((ContactHolder) holder).bind(contactDataList.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return contactDataList.get(position) instanceof TitleContactData ? VIEW_TYPE_TITLE : VIEW_TYPE_CONTACT;
    }

    @Override
    public int getItemCount() {
        return contactDataList == null ? 0 : contactDataList.size();
    }

    @Override
    public long getHeaderId(int position) {
        ContactData contactData = contactDataList.get(position);
        if (contactData instanceof TitleContactData) {
            return 0x2606;
        }
        String title = contactData.getSectionTitle();
        return TextUtils.isEmpty(title) ? 0 : title.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_section_title, parent, false)) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactData data = contactDataList.get(position);
        TextView sectionText = holder.itemView.findViewById(R.id.sectionText);
        String section = data.getSectionTitle();
        if (TextUtils.isEmpty(section)) {
            sectionText.setVisibility(View.GONE);
            return;
        }
        sectionText.setVisibility(View.VISIBLE);
        if (data instanceof TitleContactData || data.isCustomGroupTitle()) {
            sectionText.setText(data instanceof TitleContactData ? data.getName() : section);
        } else {
            sectionText.setText(section.substring(0, 1).toUpperCase());
        }
    }

    @Override
    public Indexable getItem(int position) {
        ContactData contactData = contactDataList.get(position);
        String tag = "";
        if (contactData instanceof TitleContactData) {
            tag = "☆";
        } else if (!TextUtils.isEmpty(contactData.getPinyin())) {
            tag = contactData.getPinyin().substring(0, 1).toUpperCase();
        }
        String finalTag = tag;
        return () -> finalTag;
    }

    class ContactHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImg;
        TextView nameTxt;
        TextView departmentTxt;

        ContactHolder(View itemView) {
            super(itemView);
            avatarImg = itemView.findViewById(R.id.avatarImg);
            nameTxt = itemView.findViewById(R.id.nameTxt);
            departmentTxt = itemView.findViewById(R.id.departmentTxt);
            itemView.findViewById(R.id.checkBox).setVisibility(View.GONE);
            itemView.findViewById(R.id.foldNoteLayout).setVisibility(View.GONE);
        }

        void bind(ContactData contactData, int position) {
            contactData.positionInList = position;
            String name = contactData.getName();
            if (contactData.getCount() > 0) {
                name = name + "(" + contactData.getCount() + ")";
            }
            nameTxt.setText(name);
            String dept = XiaopUtils.getDepartmentDesc(contactData.getDepartment());
            departmentTxt.setVisibility(TextUtils.isEmpty(dept) ? View.GONE : View.VISIBLE);
            departmentTxt.setText(dept);
            avatarImg.setImageURI(contactData.getAvatarUrl());
            if (contactData.getPlaceHolderImage() != 0) {
                avatarImg.getHierarchy().setPlaceholderImage(contactData.getPlaceHolderImage());
            }
            avatarImg.setVisibility(contactData.isNoHeadIcon() ? View.GONE : View.VISIBLE);
            itemView.findViewById(R.id.contactInfoLayout).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(contactData, position);
                }
            });
        }
    }
}
