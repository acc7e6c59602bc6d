/*
 * Feeds a RecyclerView list of phone contacts that has sticky letter headers and a side index.
 * updateCallData fills the list, marks the runs that are out of order and triggers a redraw. Rows
 * show the name, the number and a photo that is decoded off the main thread. Headers group
 * adjacent rows that share an id from getHeaderId, and taps are passed to the listener.
 */
package com.evrovan.xiaop_android.business.voip.adapter;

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

    public interface ItemClickListener {
        void onItemClick(ContactBean contactBean, int position);
    }

    /**
     * This is the one backing list that rows, headers and the index all read by position.
     */
    private List<ContactBean> contactBeans = new ArrayList<>();
    private ItemClickListener listener;
    private BaseFragment fragment;

    public ContactListAdapter(BaseFragment fragment, ItemClickListener listener) {
        this.listener = listener;
        this.fragment = fragment;
    }


    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_contact_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ContactViewHolder) holder).bindView(contactBeans.get(position), position);
    }

    @Override
    public long getHeaderId(int position) {
        char pinChar = contactBeans.get(position).getIndexChar();
        // A blank index char maps to header id 0; any other char uses its code value, so 'A' gives
        // 65.
        if (pinChar == ' ') {
            return 0;
        }
        return pinChar;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return new SectionHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_title, viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((SectionHolder) viewHolder).bindView(contactBeans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return contactBeans.size();
    }

    @Override
    public Indexable getItem(int index) {
        // The index char is uppercased and captured once, so the returned Indexable always reports
        // that value.
        final String showValue = String.valueOf(contactBeans.get(index).getIndexChar()).toUpperCase();
        return () -> showValue;
    }

    class SectionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sectionText)
        TextView sectionText;

        int position;

        ContactBean contactBean;

        public SectionHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindView(ContactBean contactBean, int position) {
            this.contactBean = contactBean;
            this.position = position;
            // The header text comes from the first letter of the pinyin, not from the index char,
            // and it is hidden when the pinyin is empty.
            String sectionName = contactBean.getPinyin();
            if (TextUtils.isEmpty(sectionName)) {
                sectionText.setVisibility(View.GONE);
            } else {
                sectionText.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(0xffffffff);
                sectionText.setTextColor(0xff737383);
                sectionText.setPadding(ViewUtils.dpToPxInt(14), ViewUtils.dpToPxInt(2), 0, ViewUtils.dpToPxInt(1));
                sectionText.setText("     " + sectionName.substring(0, 1).toUpperCase());
            }
        }

    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.infoLayout)
        RelativeLayout infoLayout;
        @BindView(R.id.avatarImg)
        SimpleDraweeView avatarImg;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.numTxt)
        TextView numTxt;

        int position;

        ContactBean contactBean;

        public ContactViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindView(ContactBean contactBean, int position) {
            this.contactBean = contactBean;
            this.position = position;
            setContactPhoto(contactBean);
            // 无论是否有照片，都设置姓名
            String type = contactBean.getPhoneType();
            // The phone type is added only when the contact has several numbers and a type is set,
            // for example "Li-Mobile".
            if (contactBean.isHasMorePhoneNum() && !TextUtils.isEmpty(type)) {//多个电话号
                nameTxt.setText(contactBean.getName() + "-" + type);
            } else {
                nameTxt.setText(contactBean.getName());
            }
            numTxt.setText(contactBean.getPhoneNum());

            // The listener is given the bean and position as they stood when this row was last
            // bound.
            infoLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(contactBean, position);
                }
            });
        }

        private void setContactPhoto(ContactBean contactBean) {
            // Clearing the image first stops a recycled row from showing the previous contact's
            // photo while the new one loads.
            avatarImg.setImageURI((Uri) null);
            final int contactID = contactBean.getContactID();
            // With defer, the decode runs at subscription time on the io thread instead of on the
            // calling thread.
            Observable.defer(() -> Observable.just(ImageUtils.decodeContactPhoto(String.valueOf(contactID))))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        if (bitmap == null) return;
                        // If the row was rebound to another contact while decoding, the late
                        // bitmap is dropped.
                        if (contactID != this.contactBean.getContactID()) return;//view重用
                        avatarImg.setImageBitmap(bitmap);
                    }, throwable -> SogouPlus.onException(throwable));
        }
    }

    public void updateCallData(List<ContactBean> datas, boolean isUpdate) {
        // A value of true replaces the list, while false appends; a null list only clears or adds
        // nothing.
        if (isUpdate) {
            contactBeans.clear();
            if (datas != null) {
                contactBeans.addAll(datas);
            }
        } else {
            if (datas != null) {
                for (ContactBean contactBean : datas) {
                    contactBeans.add(contactBean);
                }
            }
        }
        // The pass walks from the end toward the front, with prePinChar holding the first char of
        // the last item that was in order. Lists of zero or one item are skipped.
        int len = contactBeans.size();
        if (len > 1) {
            char prePinChar = contactBeans.get(len - 1).getPinyinFirstChar();
            for (int i = len - 2; i >= 0; i--) {
                char pinChar = contactBeans.get(i).getPinyinFirstChar();
                // This item's char sorts after the one that follows it. The loop scans backward
                // for the nearest earlier char that is not larger; for A,C,B it reaches A, so
                // indices 0 and 1 get verify char A.
                if (pinChar > prePinChar) {
                    char startChar = pinChar;
                    int j = i - 1;
                    for (; j >= 0; j--) {
                        char preChar = contactBeans.get(j).getPinyinFirstChar();
                        if (preChar <= prePinChar) {
                            // 找到一个小于等于
                            startChar = preChar;
                            break;
                        }
                    }
                    // When no smaller char is found, only item i is marked, with its own char; for
                    // D,C index 0 gets D. prePinChar is left as it was, so earlier items are still
                    // compared against it.
                    for (int k = j < 0 ? i : j; k <= i; k++) {
                        contactBeans.get(k).setVerifyChar(startChar);
                    }
                } else {
                    // An item in order becomes the new reference for the items before it.
                    prePinChar = pinChar;
                }
            }
        }
        // A full refresh is needed because both additions and verify chars may have changed any
        // row.
        notifyDataSetChanged();
    }


}
