/*
 * Shows contacts in a RecyclerView with sticky letter headers and a side index. updateCallData
 * replaces or appends ContactBean entries, sets a verify char on runs whose pinyin first char is
 * out of order, then redraws the whole list. Each row shows the name, the number and an avatar
 * decoded on an io thread, and a tap on a row goes to the ItemClickListener. Headers are grouped
 * by each bean's index char and show the uppercased first letter of its pinyin.
 */
package com.evrovan.xiaop_android.voip.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.voip.model.bean.ContactBean;
import com.evrovan.xiaop_android.ui_component.IndexAdapter;
import com.evrovan.xiaop_android.ui_component.Indexable;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactListAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {

    private BaseFragment fragment;

    /**
     * Backing list for rows, headers and index letters; every position passed in by RecyclerView
     * or the header decoration indexes straight into it.
     */
    private List<ContactBean> contactBeans = new ArrayList<>();

    private ItemClickListener listener;

    public ContactListAdapter(BaseFragment fragment, ItemClickListener listener) {
        this.listener = listener;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because every row is a contact row; section headers are created
        // separately in onCreateHeaderViewHolder.
        ContactViewHolder viewHolder = new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_contact_list,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ContactViewHolder) holder).bindView(contactBeans.get(position), position);
    }

    @Override
    public long getHeaderId(int position) {
        // Beans whose index char is a space all get id 0 and share one group. Any other char uses
        // its code as the id, e.g. 'A' gives 65, so neighbouring beans with the same index char
        // fall under one header.
        return contactBeans.get(position).getIndexChar() == ' ' ? 0 : contactBeans.get(position).getIndexChar();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return new SectionHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_title, viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((SectionHolder) viewHolder).bindView(contactBeans.get(i), i);
    }

    @Override
    public int getItemCount() {
        return contactBeans.size();
    }

    @Override
    public Indexable getItem(int position) {
        // The letter is computed now and captured by the returned Indexable lambda, e.g. index
        // char 'b' gives "B".
        final String showValue = String.valueOf(contactBeans.get(position).getIndexChar()).toUpperCase();
        return () -> showValue;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        ContactBean contactBean;
        int position;

        @BindView(R.id.infoLayout)
        RelativeLayout infoLayout;
        @BindView(R.id.avatarImg)
        SimpleDraweeView avatarImg;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.numTxt)
        TextView numTxt;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(ContactBean contactBean, int position) {
            this.contactBean = contactBean;
            this.position = position;

            setContactPhoto(contactBean);
            String type = contactBean.getPhoneType();
            // The phone type is appended only when the contact has several numbers and the type is
            // non-empty, e.g. name "Ann" with type "work" shows "Ann-work".
            if (contactBean.isHasMorePhoneNum() && !TextUtils.isEmpty(type)) {
                nameTxt.setText(contactBean.getName() + "-" + type);
            } else {
                nameTxt.setText(contactBean.getName());
            }
            numTxt.setText(contactBean.getPhoneNum());

            // A new listener is set on every bind so that it captures this bind's bean and
            // position; with a null listener a tap does nothing.
            infoLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(contactBean, position);
                }
            });
        }

        private void setContactPhoto(ContactBean contactBean) {
            // Clearing the image first keeps a recycled holder from showing the previous contact's
            // avatar while the new one decodes.
            avatarImg.setImageURI((Uri) null);
            final int contactID = contactBean.getContactID();
            // defer delays decodeContactPhoto until subscription, so the decode runs on the io
            // scheduler instead of the calling thread; the bitmap arrives on the main thread.
            Observable.defer(() -> Observable.just(ImageUtils.decodeContactPhoto(String.valueOf(contactID))))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(contactPhoto -> {
                        // the holder may have been rebound to another contact meanwhile
                        if (contactPhoto != null && contactID == this.contactBean.getContactID()) {
                            avatarImg.setImageBitmap(contactPhoto);
                        }
                    },
                    throwable -> {
                        // On a decode error the avatar stays cleared and the error goes to the
                        // exception reporter.
                        SogouPlus.onException(throwable);
                    });
        }
    }

    class SectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sectionText)
        TextView sectionText;

        ContactBean contactBean;
        int position;

        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(ContactBean contactBean, int position) {
            this.contactBean = contactBean;
            this.position = position;

            // The header text comes from the pinyin, not from the index char used for grouping; an
            // empty pinyin hides the text view.
            String showValue = contactBean.getPinyin();
            if (TextUtils.isEmpty(showValue)) {
                sectionText.setVisibility(View.GONE);
            } else {
                sectionText.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.WHITE);
                sectionText.setTextColor(0xff737383);
                sectionText.setPadding(ViewUtils.dpToPxInt(14), ViewUtils.dpToPxInt(2), 0, ViewUtils.dpToPxInt(1));
                // Only the first character is shown, uppercased, after the fixed leading spaces,
                // e.g. pinyin "bai" shows "B".
                sectionText.setText("     " + showValue.substring(0, 1).toUpperCase());
            }
        }
    }

    public void updateCallData(List<ContactBean> datas, boolean isUpdate) {
        // true replaces the list, and a null datas then leaves it empty; false appends datas.
        // Duplicates are kept either way.
        if (isUpdate) {
            contactBeans.clear();
            if (datas != null) {
                contactBeans.addAll(datas);
            }
        } else {
            if (datas != null) {
                for (ContactBean bean : datas) {
                    contactBeans.add(bean);
                }
            }
        }

        int len = contactBeans.size();
        // Lists of zero or one bean skip this pass. small is the lowest pinyin first char seen so
        // far, scanning from the end.
        if (len > 1) {
            char small = contactBeans.get(len - 1).getPinyinFirstChar();
            int flag_j;
            char flag;
            for (int i = len - 2; i >= 0; i--) {
                char j = contactBeans.get(i).getPinyinFirstChar();
                // A char above that minimum is out of order. The inner loop looks back for the
                // nearest earlier bean whose char is at most the minimum; if there is none, the
                // range starts at i and uses this bean's own char.
                if (j > small) {
                    flag_j = i;
                    flag = j;
                    for (int x = i - 1; x >= 0; x--) {
                        int k = contactBeans.get(x).getPinyinFirstChar();
                        if (k <= small) {
                            flag = (char) k;
                            flag_j = x;
                            break;
                        }
                    }
                    // Trace for first chars A, C, B: small is B, at i=1 C is above it, index 0 has
                    // A, so beans 0 and 1 get verify char 'A'; then A becomes small.
                    for (int y = flag_j; y <= i; y++) {
                        contactBeans.get(y).setVerifyChar(flag);
                    }
                } else {
                    small = j;
                }
            }
        }

        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(ContactBean contactBean, final int position);
    }

}
