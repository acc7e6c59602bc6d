/*
 * Shows a dialog where the user picks one or several handlers from a horizontal avatar list, and
 * reports the chosen set to a listener when OK is pressed. Builder collects the description, the
 * handlers, the multi-select flag and the listener. create() builds a BaseDialog whose content
 * view shares a single selection set between the tap handler and HandlerAdapter, which marks each
 * bound row as checked if it is in that set. Each avatar tap updates the set, redraws the whole
 * list and, in multi-select mode, updates the count on the OK label.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择待办处理人的对话框
 */
public class SelectTodoHandlerDialog {

    private SelectTodoHandlerDialog() {
    }

    public static class Builder {
        private final Context mContext;
        private String mDescText;
        private List<Handler> mHandlers;
        private boolean mMultiSelect;
        private OnSelectListener mOnSelectListener;

        public Builder(Context ctx) {
            mContext = ctx;
        }

        /**
         * Each dialog gets its own selection set, and the multi-select flag is copied when the
         * dialog object is constructed, so calling multiple() after create() does not change that
         * dialog. The description and handlers are read only when the content view is built, and
         * the listener only when OK is pressed.
         */
        public Dialog create() {
            return new BaseDialog(mContext) {
                // Handler does not override equals or hashCode, so membership is by object
                // identity: two Handler objects with the same uid count as different entries.
                private Set<Handler> mSelectedHandlers = new HashSet<>();
                private boolean mSelectMultipleHandlers = mMultiSelect;

                @Override
                protected View createContentView() {
                    final View contentView = LayoutInflater.from(Builder.this.mContext)
                            .inflate(R.layout.dialog_select_todo_handlers, null);
                    final TextView desc = (TextView) contentView.findViewById(R.id.tv_desc);
                    final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.list_handlers);
                    final View btnOK = contentView.findViewById(R.id.btn_ok);
                    final TextView textOK = (TextView) contentView.findViewById(R.id.tv_ok);

                    desc.setText(mDescText);

                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener receives the live selection set itself, which can be
                            // empty, since nothing here blocks OK when nothing is selected.
                            if (mOnSelectListener != null) {
                                mOnSelectListener.onSelect(mSelectedHandlers); //回调最终选择的处理人
                            }
                            dismiss(); //关闭对话框
                        }
                    });

                    // The adapter gets a copy of the handler list but the same selection set, so
                    // the checkmarks follow each change to the set once notifyDataSetChanged is
                    // called.
                    final HandlerAdapter adapter = new HandlerAdapter(new ArrayList<Handler>(mHandlers), mSelectedHandlers);
                    adapter.setOnHandlerClickListener(handler -> { //点击即会触发
                        // For example, with A selected in single mode, tapping B leaves {B}, and
                        // tapping B again leaves {}.
                        if (!mSelectMultipleHandlers) { //如果是单选，再次点击取消选中，否则只保留当前选中的
                            if (mSelectedHandlers.contains(handler)) {
                                mSelectedHandlers.clear();
                            } else {
                                mSelectedHandlers.clear();
                                mSelectedHandlers.add(handler);
                            }
                        } else { //如果是多选，则添加或移除
                            if (mSelectedHandlers.contains(handler)) {
                                mSelectedHandlers.remove(handler);
                            } else {
                                mSelectedHandlers.add(handler);
                            }
                        }
                        adapter.notifyDataSetChanged(); //刷新选中状态
                        //只有多选才修改文字的提示
                        if (mSelectMultipleHandlers) {
                            int size = mSelectedHandlers.size();
                            String stringOK = Builder.this.mContext.getString(R.string.dialog_ok);
                            // For example, two selections show the OK string followed by '(2)',
                            // and clearing the selection restores the plain string.
                            textOK.setText(size == 0 ? stringOK : String.format("%s(%d)", stringOK, size));
                        }
                    });

                    LinearLayoutManager layoutManager = new LinearLayoutManager(Builder.this.mContext, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setHasFixedSize(true);

                    return contentView;
                }
            };
        }

        public Builder description(String desc) {
            mDescText = desc;
            return this;
        }

        public Builder onSelect(OnSelectListener listener) {
            mOnSelectListener = listener;
            return this;
        }

        public Builder handlers(List<Handler> handlers) {
            mHandlers = handlers;
            return this;
        }

        public Builder multiple(boolean multi) {
            mMultiSelect = multi;
            return this;
        }
    }

    public interface OnSelectListener {
        void onSelect(Set<SelectTodoHandlerDialog.Handler> handlers);
    }

    public static class Handler {
        public String name;
        public String uid;
    }

    /**
     * Keeps the handler list and the shared selection set by reference and checks membership only
     * at bind time, so whoever changes the set must call notifyDataSetChanged to update the
     * checkmarks.
     */
    private static class HandlerAdapter extends RecyclerView.Adapter<HandlerViewHolder> {
        private final List<Handler> mHandlers;
        private final Set<Handler> mHandlerSelected;
        private OnHandlerClickListener mOnHandlerClickListener;

        public HandlerAdapter(List<Handler> handlers, Set<Handler> selected) {
            mHandlers = handlers;
            mHandlerSelected = selected;
        }

        public void setOnHandlerClickListener(OnHandlerClickListener listener) {
            mOnHandlerClickListener = listener;
        }

        @Override
        public HandlerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_select_todo_handler_item, null);
            HandlerViewHolder holder = new HandlerViewHolder(view);
            // The click listener is copied into each holder when the holder is created, so it has
            // to be set before the RecyclerView creates holders; the dialog sets it before
            // attaching the adapter.
            holder.mListener = mOnHandlerClickListener;
            return holder;
        }

        @Override
        public void onBindViewHolder(HandlerViewHolder holder, int position) {
            Handler handler = mHandlers.get(position);
            boolean selected = mHandlerSelected.contains(handler);
            holder.bind(handler, selected);
        }

        @Override
        public int getItemCount() {
            return mHandlers.size();
        }
    }

    private static class HandlerViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView mHandlerIcon;
        ImageView mHandlerCheck;
        TextView mHandlerName;

        OnHandlerClickListener mListener;
        Handler mHandler;

        public HandlerViewHolder(View itemView) {
            super(itemView);
            mHandlerIcon = (SimpleDraweeView) itemView.findViewById(R.id.handler_icon);
            mHandlerCheck = (ImageView) itemView.findViewById(R.id.handler_check);
            mHandlerName = (TextView) itemView.findViewById(R.id.handler_name);

            // Only the avatar is clickable. The listener receives whichever Handler was bound
            // last, which changes as the holder is recycled for other positions.
            mHandlerIcon.setOnClickListener(v -> mListener.onClick(mHandler));
        }

        public void bind(Handler handler, boolean selected) {
            mHandler = handler;
            mHandlerName.setText(handler.name);
            // The checkmark is hidden with GONE when the handler is not in the set, and the avatar
            // is loaded from a URL built from the handler's uid.
            mHandlerCheck.setVisibility(selected ? View.VISIBLE : View.GONE);
            mHandlerIcon.setImageURI(XiaopUtils.getAvatarUrl(handler.uid));
        }
    }

    private interface OnHandlerClickListener {
        void onClick(Handler handler);
    }

}
