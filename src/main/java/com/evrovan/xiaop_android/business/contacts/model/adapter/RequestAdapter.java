/*
 * Recycler adapter for request rows built from requestItemBeanList. Each row shows an avatar, a
 * name and a description for a uid, and opens ContactInfoFragment for that uid when tapped. It
 * offers an accept button while the bean's state is 0. Pressing accept passes the bean and its
 * index to the ClickListener.
 */
package com.evrovan.xiaop_android.business.contacts.model.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.contacts.model.bean.RequestItemBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.LinkedList;
import java.util.List;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.ViewHolder>
{
    /**
     * Public and filled from outside; the item count and binding both read it directly.
     */
    public List<RequestItemBean> requestItemBeanList = new LinkedList<>();
    private BaseFragment mfragment;
    private ClickListener listener;

    public RequestAdapter(BaseFragment fragment, ClickListener listener) {
        mfragment = fragment;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RequestItemBean bean = requestItemBeanList.get(position);
        holder.bindView(bean, position);
    }

    @Override
    public int getItemCount() {
        return requestItemBeanList.size();
    }

    /**
     * Receives the bean and its position when accept is pressed on a row still in state 0.
     */
    public interface ClickListener {
        void onClick(RequestItemBean itemBean, int index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.contactInfoLayout)
        RelativeLayout contactInfoLayout;

        @BindView(R.id.avatarImg)
        public SimpleDraweeView avatarImg;

        @BindView(R.id.nameTxt)
        public TextView nameTxt;

        @BindView(R.id.descTxt)
        public TextView descTxt;

        @BindView(R.id.acceptBtn)
        public TextView acceptBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(RequestItemBean bean, int index) {
            avatarImg.setImageURI(XiaopUtils.getAvatarUrl(bean.getUid(), 160, 160));
            nameTxt.setText(bean.getName());
            descTxt.setText(bean.getDescs());
            // Any non-zero state counts as accepted. State 1, for example, shows a gray,
            // transparent 已接受 label with no side padding. State 0 shows a white 接受 button with
            // 10dp side padding. Both keep 5dp vertical padding.
            boolean isAccept=bean.getState() != 0;
            acceptBtn.setBackgroundResource(isAccept ? R.drawable.transparent_drawable : R.drawable.btn_send_bg);
            acceptBtn.setTextColor(isAccept ? ResUtils.getColor(R.color.style_common_gray) : Color.WHITE);
            acceptBtn.setText(isAccept ? "已接受" : "接受");
            int padding = ViewUtils.dpToPxInt(isAccept ? 0f : 10f);
            int paddingVer = ViewUtils.dpToPxInt(5f);
            acceptBtn.setPadding(padding, paddingVer, padding, paddingVer);
            // Listeners are set on every bind because holders are reused; the accept listener is
            // set to null for accepted rows, so a reused holder cannot keep a stale one.
            contactInfoLayout.setOnClickListener(v -> {
                mfragment.startFragment(ContactInfoFragment.newInstance(bean.getUid()));
            });
            acceptBtn.setOnClickListener(isAccept ? null : v -> {
                // The index captured is the position at bind time; a null listener makes the tap
                // do nothing.
                if (listener != null) listener.onClick(bean, index);
            });
        }
    }
}
