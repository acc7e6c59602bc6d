/*
 * Builds a dialog that lists an optional description header, any number of selectable rows and an
 * optional cancel row, with optional divider lines between them. Builder setters only record
 * settings. create() returns a BaseDialog whose createContentView reads those settings when it
 * builds the views, so it sees the builder's state at that moment. Each row is a SelectorInfo
 * holding a layout, a click listener and an initializer that fills the inflated view. Text rows
 * share one layout, while custom rows bring their own.
 */
package com.evrovan.eid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.eid.base.R;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.util.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SelectDialog {

    private SelectDialog() {

    }

    public static class Builder {

        private final Context mContext;

        private DialogInterface.OnDismissListener dismissListener;

        private String mDescText;

        @ColorInt
        private int mDescColor = ResUtils.getColor(R.color.style_black);

        @ColorInt
        private int mDefaultButtonColor = ResUtils.getColor(R.color.style_black);

        private List<SelectorInfo> mButtons = new ArrayList<>();

        /**
         * This is passed to TextView.setTextSize(float), which treats the value as sp.
         */
        private int mDescSize = 12;

        /**
         * Decides which element gets the rounded-top background: the description header when one
         * is set, otherwise the first row.
         */
        private boolean isTopRound = true;

        private SelectorInfo mCancelButton;

        private boolean hasSplitLine = true;
        @ColorInt
        private int splitColor = ResUtils.getColor(R.color.common_line_color);

        public Builder(Context context) {
            this.mContext = context;
        }

        public Dialog create() {
            BaseDialog dialog = new BaseDialog(mContext) {
                @Override
                protected View createContentView() {
                    LayoutInflater inflater = LayoutInflater.from(Builder.this.mContext);
                    ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_select, null);
                    view.setBackgroundResource(isTopRound ? R.drawable.common_white_gray_round_tl_tr_selector : R.drawable.common_white_gray_selector);
                    RelativeLayout descLayout = (RelativeLayout) view.findViewById(R.id.descLayout);
                    TextView descTxt = (TextView) view.findViewById(R.id.tv_desc);
                    boolean hasDesc = !TextUtils.isEmpty(mDescText);
                    if (hasDesc) {
                        descLayout.setBackgroundResource(isTopRound ? R.drawable.common_white_gray_round_tl_tr_selector : R.drawable.common_white_gray_selector);
                        // The header uses the same selector background as the rows, so clicking is
                        // turned off and any listener removed here.
                        descLayout.setClickable(false);
                        descLayout.setOnClickListener(null);
                        descTxt.setText(mDescText);
                        descTxt.setTextColor(mDescColor);
                        descTxt.setTextSize(mDescSize);
                        if (hasSplitLine) {
                            addSplitLine(view);
                        }
                    } else {
                        descTxt.setVisibility(View.GONE);
                    }
                    // Works on a copy, so the cancel row is appended for this build without
                    // entering mButtons. It always comes last, whatever order the setters were
                    // called in.
                    List<SelectorInfo> buttons = new ArrayList<>(mButtons);
                    if (mCancelButton != null) {
                        buttons.add(mCancelButton);
                    }
                    final int size = buttons.size();
                    for (int i = 0; i < size; i++) {
                        final SelectorInfo bi = buttons.get(i);
                        View selector = inflater.inflate(bi.mLayoutId, null);
                        // Only the first row gets rounded top corners, and only when isTopRound is
                        // set and there is no header. Example: no description, two rows and a
                        // cancel row gives row 0 the rounded background and rows 1 and 2 the plain
                        // one.
                        selector.setBackgroundResource(i == 0 && isTopRound && !hasDesc ? R.drawable.common_white_gray_round_tl_tr_selector : R.drawable.common_white_gray_selector);
                        // Each row, the cancel row included, dismisses the dialog after running
                        // its listener, and a null listener just dismisses.
                        selector.setOnClickListener(v -> {
                            if (bi.mListener != null) {
                                bi.mListener.onClick(v);
                            }
                            dismiss();
                        });
                        // The initializer runs after the click listener is set, so an initializer
                        // that sets its own click listener replaces the one that dismisses.
                        if (bi.mInitializer != null) {
                            bi.mInitializer.call(selector);
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The cancel row is found by identity and gets a 2 dp gap above it, while
                        // other rows sit flush.
                        layoutParams.topMargin = bi == mCancelButton ? ViewUtils.dpToPxInt(2) : 0;
                        view.addView(selector, layoutParams);
                        // Dividers go between rows only, never after the last one, so three rows
                        // get two. A description adds one more below the header, and because the
                        // cancel row sits in the same list, a divider also precedes it.
                        if (i < size - 1 && hasSplitLine) {
                            addSplitLine(view);
                        }
                    }
                    return view;
                }
            };
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        /**
         * Adds a 1-pixel-high divider in splitColor, inset 16 dp on each side, using LinearLayout
         * params.
         */
        private void addSplitLine(ViewGroup view) {
            View tempView = new View(mContext);
            tempView.setBackgroundColor(splitColor);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.leftMargin = layoutParams.rightMargin = ViewUtils.dpToPxInt(16);
            view.addView(tempView, layoutParams);
        }

        public Builder description(String text) {
            mDescText = text;
            return this;
        }


        public Builder descriptionColor(@ColorInt int descColor) {
            mDescColor = descColor;
            return this;
        }

        public Builder descriptionSize(int spValue) {
            mDescSize = spValue;
            return this;
        }

        public Builder setTopRound(boolean isTopRound) {
            this.isTopRound = isTopRound;
            return this;
        }

        /**
         * A null color means the default button color. That color is read when the row's view is
         * built, not now, so defaultButtonColor works whether it is called before or after the
         * selector is added.
         */
        private SelectorInfo createTextSelectorInfo(final String text, final Integer color, View.OnClickListener listener) {
            return new SelectorInfo(R.layout.dialog_select_button, listener, view -> {
                TextView buttonText = (TextView) view.findViewById(R.id.tv_select);
                buttonText.setText(text);
                buttonText.setTextColor(color == null ? mDefaultButtonColor : color);
            });
        }

        public Builder addSelector(String text, Integer color, View.OnClickListener listener) {
            mButtons.add(createTextSelectorInfo(text, color, listener));
            return this;
        }

        public Builder addSelector(String text, View.OnClickListener listener) {
            return addSelector(text, null, listener);
        }

        /**
         * Adds a row from any layout. The initializer, which may be null, receives the inflated
         * view to fill in.
         */
        public Builder addSelector(@LayoutRes int layoutId, View.OnClickListener listener, Action1<View> initializer) {
            mButtons.add(new SelectorInfo(layoutId, listener, initializer));
            return this;
        }

        /**
         * There is only one cancel row, so a later showCancel call replaces the earlier one. The
         * shorter overloads below chain down to this one and use R.string.cancel as text and the
         * default color when those are not given.
         */
        public Builder showCancel(String txt, Integer color, View.OnClickListener listener) {
            mCancelButton = createTextSelectorInfo(txt, color, listener);
            return this;
        }

        public Builder showCancel(String txt, Integer color) {
            return showCancel(txt, color, null);
        }

        public Builder showCancel(String text) {
            return showCancel(text, null);
        }

        public Builder showCancel(Integer color) {
            return showCancel(mContext.getString(R.string.cancel), color);
        }

        public Builder showCancel() {
            return showCancel(mContext.getString(R.string.cancel));
        }


        public Builder setHasSplitLine(boolean hasSplitLine) {
            this.hasSplitLine = hasSplitLine;
            return this;
        }

        public Builder setSplitColor(int splitColor) {
            this.splitColor = splitColor;
            return this;
        }

        public Builder defaultButtonColor(@ColorInt int color) {
            mDefaultButtonColor = color;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }
    }

    /**
     * A selector's click listener in the form TodoPresenterImpl writes it (onSelect).
     */
    public interface OnSelectItemListener extends View.OnClickListener {
        void onSelect(View v);

        /**
         * Because onSelect is the only abstract method, a lambda for it can be passed wherever the
         * builder takes a View.OnClickListener, and the dialog reaches it through onClick.
         */
        @Override
        default void onClick(View v) {
            onSelect(v);
        }
    }

    /**
     * Immutable record of one row, read only by the content builder in create().
     */
    private static class SelectorInfo {

        private final int mLayoutId;
        private final Action1<View> mInitializer;

        private final View.OnClickListener mListener;

        SelectorInfo(@LayoutRes int layoutId, View.OnClickListener listener, Action1<View> initializer) {
            this.mLayoutId = layoutId;
            this.mInitializer = initializer;
            this.mListener = listener;
        }
    }
}
