/*
 * Shows a phone-contact match as a search row, with name and number in the text views and a tap
 * that dials the number through CallUtils.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.eid.utils.android.PhoneFormatUtil;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.model.bean.ContactBean;

public class CallSearchContactResult extends BaseSearchResult {
    /**
     * Stays null when the no-arg constructor is used, and bindView reads it without a check, so a
     * contact must be supplied before binding.
     */
    public ContactBean contactBean = null;

    public CallSearchContactResult() {

    }

    public CallSearchContactResult(ContactBean contactBean) {
        this.contactBean = contactBean;
    }

    /**
     * Builds the holder from the contact layout using viewGroup's own context; the context
     * argument goes unused.
     */
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup viewGroup, int viewType) {
        return new UserSearchHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_search_result_call_contact, viewGroup, false));
    }

    public void bindView(RecyclerView.ViewHolder holder) {
        ((UserSearchHolder) holder).bindView(this);
    }

    @Override
    public int getViewType() {
        return RESULT_TYPE_CALL_CONTACT;
    }

    public String getSectionTitle() {
        return "通讯录";
    }


    public static class UserSearchHolder extends SearchViewHolder {
        CallSearchContactResult mUserResult;

        public UserSearchHolder(View itemView) {
            super(itemView);
        }

        private void bindView(CallSearchContactResult userResult) {
            this.mUserResult = userResult;
            nameTxt.setText(userResult.contactBean.getName());
            descTxt.setText(userResult.contactBean.getPhoneNum());

            // On tap the stored number is reformatted by PhoneFormatUtil and stripped of spaces,
            // and an empty result skips the call. The activity comes from the fragment set by
            // setParams and is read at tap time.
            contentLayout.setOnClickListener(v -> {
                String num = PhoneFormatUtil.formatPhoneNumWithOut86(mUserResult.contactBean.getPhoneNum());
                if (!TextUtils.isEmpty(num))
                    CallUtils.callOut(mUserResult.fragment.getActivity(), num.replaceAll(" ", ""), true);
            });

            // The split line is hidden for every contact row.
            splitLine.setVisibility(View.GONE);
        }
    }
}
