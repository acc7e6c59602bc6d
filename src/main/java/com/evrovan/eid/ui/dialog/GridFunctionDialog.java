/*
 * Shows a dialog with a title, one or two horizontally scrolling rows of icon-and-name items, and
 * a cancel button. Items go into row 0 or row 1 through addFunctionItem. create() then wraps a
 * BaseDialog whose content buildContentView builds when the dialog is shown. The builder keeps
 * that dialog in a public field, so isShowing and dismiss act on the most recently created one,
 * and the cancel button uses the same dismiss. The second row and the split line are hidden when
 * that row has no items.
 */
package com.evrovan.eid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.eid.base.R;
import com.evrovan.util.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ios样式，两行不同的grid
 *
 */
public final class GridFunctionDialog {

    private GridFunctionDialog() {
    }

    public static class Builder {

        /**
         * These view references are reassigned on every show, when buildContentView inflates a new
         * layout.
         */
        private TextView titleTxt;

        private RecyclerView firstRecyclerView;

        private View splitLine;

        private RecyclerView secondRecyclerView;

        private TextView cancelBtn;

        private View rootView;

        private String title;

        /**
         * Row 0 and row 1 items in insertion order; both lists are passed to the row adapters when
         * the content is built.
         */
        private List<FunctionItemRes> firstFunctions = new ArrayList<>();
        private List<FunctionItemRes> secondFunctions = new ArrayList<>();

        private boolean canceledOnTouchOutside = true;

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Only rows 0 and 1 are accepted; any other row number, or a null item, is dropped without
         * notice. This overload does not check the name or icon, so an item from the empty
         * FunctionItemRes constructor is accepted.
         */
        public Builder addFunctionItem(int rowNum, FunctionItemRes functionItemRes) {
            if (rowNum >= 0 && rowNum <= 1 && functionItemRes != null) {
                (rowNum == 0 ? firstFunctions : secondFunctions).add(functionItemRes);
            }
            return this;
        }

        public Builder addFunctionItem(int rowNum, String name, String iconUrl, FunctionClickListener listener) {
            return addFunctionItem(rowNum, name, 0, iconUrl, listener);
        }

        public Builder addFunctionItem(int rowNum, String name, @DrawableRes int placeHolderResID, FunctionClickListener listener) {
            return addFunctionItem(rowNum, name, placeHolderResID, null, listener);
        }

        /**
         * Rejects items with no name, or with neither a placeholder nor an icon URL. Example: name
         * "Share", placeholder 0 and iconUrl null is dropped; the same item with a non-zero
         * placeholder is kept.
         */
        public Builder addFunctionItem(int rowNum, String name, @DrawableRes int placeHolderResID, String iconUrl, FunctionClickListener listener) {
            if ((placeHolderResID == 0 && TextUtils.isEmpty(iconUrl)) || TextUtils.isEmpty(name)) {
                return this;
            }
            return addFunctionItem(rowNum, new FunctionItemRes(placeHolderResID, iconUrl, name, listener));

        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call replaces the stored dialog, so isShowing and dismiss then refer only to the
         * newest one. Touch-outside cancelling goes through BaseDialog's override so its
         * outer-wrapper handler follows it.
         */
        public Dialog create() {
            dialog = new BaseDialog(mContext) {

                @Override
                protected View createContentView() {
                    return buildContentView();
                }
            };
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        public BaseDialog dialog;

        public boolean isShowing() {
            return (dialog != null && dialog.isShowing());
        }

        /**
         * Clearing the field makes isShowing false afterwards, and create() must be called again
         * before this builder has a dialog.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }

        /**
         * Called from BaseDialog.show() through createContentView, so the title and both item
         * lists are read at show time, not at create().
         */
        private View buildContentView() {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_grid_function, null);
            titleTxt = (TextView) rootView.findViewById(R.id.titleTxt);
            firstRecyclerView = (RecyclerView) rootView.findViewById(R.id.firstRecyclerView);
            splitLine = rootView.findViewById(R.id.splitLine);
            secondRecyclerView = (RecyclerView) rootView.findViewById(R.id.secondRecyclerView);
            cancelBtn = (TextView) rootView.findViewById(R.id.cancelBtn);
            titleTxt.setText(title);

            initFirstRecyclerView();
            initSecondRecyclerView();

            // Uses the builder's dismiss, which also clears the stored dialog.
            cancelBtn.setOnClickListener(v -> {
                dismiss();
            });

            return rootView;
        }

        private void initFirstRecyclerView() {
            // The row is a horizontal list. item_grid_function must hold nameTxt and iconImg
            // inside LinearLayouts, because their layout params are cast to
            // LinearLayout.LayoutParams.
            firstRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            firstRecyclerView.setHasFixedSize(false);
            firstRecyclerView.setAdapter(new CommonAdapter<FunctionItemRes>(firstFunctions) {
                @Override
                protected void bindView(CommonViewHolder<FunctionItemRes> viewHolder, FunctionItemRes item, int position) {
                    TextView textView = (TextView) viewHolder.getView(R.id.nameTxt);
                    textView.setText(item.name);
                    LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    // The first item gets a wider left inset: 20 is passed to ViewUtils.dpToPxInt
                    // for position 0 and 15 for the rest, and the result is used for both the name
                    // and the icon.
                    int leftMargin = ViewUtils.dpToPxInt(position == 0 ? 20 : 15);
                    textParams.leftMargin = leftMargin;
                    textView.setLayoutParams(textParams);
                    SimpleDraweeView iconImg = (SimpleDraweeView) viewHolder.getView(R.id.iconImg);
                    // A zero placeholder leaves the hierarchy's current placeholder unchanged; the
                    // icon URL is set either way.
                    if (item.placeHolderResID != 0) {
                        iconImg.getHierarchy().setPlaceholderImage(item.placeHolderResID);
                    }
                    iconImg.setImageURI(item.iconUrl);
                    LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconImg.getLayoutParams();
                    iconParams.leftMargin = leftMargin;
                    iconImg.setLayoutParams(iconParams);
                }

                @Override
                protected int getLayoutId(int itemViewType) {
                    return R.layout.item_grid_function;
                }

                // Only calls the item's listener, which receives the item itself; the dialog stays
                // open.
                @Override
                protected void onItemClick(FunctionItemRes item, int position) {
                    if (item.clickListener != null) {
                        item.clickListener.onFunctionClick(item);
                    }
                }
            });
        }

        private void initSecondRecyclerView() {
            // With no second-row items, that row and the split line are hidden and no adapter is
            // set.
            if (secondFunctions.size() == 0) {
                secondRecyclerView.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
            } else {
                secondRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                secondRecyclerView.setHasFixedSize(false);
                secondRecyclerView.setAdapter(new CommonAdapter<FunctionItemRes>(secondFunctions) {
                    @Override
                    protected void bindView(CommonViewHolder<FunctionItemRes> viewHolder, FunctionItemRes item, int position) {
                        TextView textView = (TextView) viewHolder.getView(R.id.nameTxt);
                        textView.setText(item.name);
                        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                        // Second-row insets differ from the first row's and between name and icon:
                        // the name gets 15 at position 0 and 10 after it, the icon 20 and 15.
                        textParams.leftMargin = ViewUtils.dpToPxInt(position == 0 ? 15 : 10);
                        textView.setLayoutParams(textParams);
                        SimpleDraweeView iconImg = (SimpleDraweeView) viewHolder.getView(R.id.iconImg);
                        if (item.placeHolderResID != 0) {
                            iconImg.getHierarchy().setPlaceholderImage(item.placeHolderResID);
                        }
                        iconImg.setImageURI(item.iconUrl);
                        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconImg.getLayoutParams();
                        iconParams.leftMargin = ViewUtils.dpToPxInt(position == 0 ? 20 : 15);
                        iconImg.setLayoutParams(iconParams);
                    }

                    @Override
                    protected int getLayoutId(int itemViewType) {
                        return R.layout.item_grid_function;
                    }

                    @Override
                    protected void onItemClick(FunctionItemRes item, int position) {
                        if (item.clickListener != null) {
                            item.clickListener.onFunctionClick(item);
                        }
                    }
                });
            }
        }
    }

    /**
     * Public mutable fields; a placeholder of 0 means none, and iconUrl may be null when a
     * placeholder is given.
     */
    public static class FunctionItemRes {
        @DrawableRes
        public int placeHolderResID;
        public String iconUrl;
        public String name;
        public FunctionClickListener clickListener;

        public FunctionItemRes() {
        }

        public FunctionItemRes(String iconUrl, String name, FunctionClickListener clickListener) {
            this(0, iconUrl, name, clickListener);
        }

        public FunctionItemRes(@DrawableRes int placeHolderResID, String name, FunctionClickListener clickListener) {
            this(placeHolderResID, null, name, clickListener);
        }

        public FunctionItemRes(@DrawableRes int placeHolderResID, String iconUrl, String name, FunctionClickListener clickListener) {
            this.placeHolderResID = placeHolderResID;
            this.iconUrl = iconUrl;
            this.name = name;
            this.clickListener = clickListener;
        }
    }

    /**
     * Called with the clicked item, so one listener can serve several items by checking which one
     * it got.
     */
    public interface FunctionClickListener {
        void onFunctionClick(FunctionItemRes item);
    }
}
