/*
 * Builds a centred pop-up menu of stacked rows, each inflated from a layout resource and
 * optionally filled in by an initializer callback. Builder collects the items and styling, and
 * create() returns a BaseDialog whose content is built from them when the dialog is shown, so the
 * item list and style options are read at show time. The first and last rows get rounded
 * backgrounds, 1-pixel split lines go between rows, and every row dismisses the dialog after
 * running its click listener.
 */
package com.evrovan.eid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.eid.base.R;
import com.evrovan.eid.ui.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 菜单功能对话框
 *
 */
public class FunctionMenuDialog {

    private FunctionMenuDialog() {
    }

    public static class Builder {

        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Rows appear in insertion order; adding the same item twice shows it twice.
         */
        private List<FunctionItem> itemList = new ArrayList<>();

        /**
         * Read when a text item is added, not when the menu is shown, so setDefaultItemColor only
         * affects addItem calls made after it.
         */
        @ColorInt
        private int defaultItemColor = ResUtils.getColor(R.color.style_black);

        private boolean isRound = true;
        private boolean hasSplitLine = true;
        @ColorInt
        private int splitColor = ResUtils.getColor(R.color.common_line_color);

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new dialog. The dismiss listener is captured now, so calling
         * setDismissListener after create() does not reach this dialog.
         */
        public Dialog create() {
            BaseDialog dialog = new BaseDialog(context) {
                @Override
                protected View createContentView() {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_function_root, null);
                    int size = itemList.size();
                    for (int i = 0; i < size; i++) {
                        FunctionItem item = itemList.get(i);
                        View tempView = inflater.inflate(item.layoutId, null);
                        // Example with three items: index 0 gets the top-rounded selector, 1 the
                        // plain one and 2 the bottom-rounded one; a single item gets the all-round
                        // selector. With isRound false every row is plain.
                        if (isRound && (i == 0 || i == size - 1)) {
                            if (size == 1) {
                                tempView.setBackgroundResource(R.drawable.common_white_gray_round_all_small_selector);
                            } else {
                                tempView.setBackgroundResource(i == 0 ?
                                                                       R.drawable.common_white_gray_round_tl_tr_small_selector :
                                                                       R.drawable.common_white_gray_round_bl_br_small_selector);
                            }
                        } else {
                            tempView.setBackgroundResource(R.drawable.common_white_gray_selector);
                        }
                        // The item's listener runs first, then the dialog closes, whether or not a
                        // listener was given.
                        tempView.setOnClickListener(v -> {
                            if (item.listener != null) {
                                item.listener.onClick(v);
                            }
                            dismiss();
                        });
                        // Runs after the background and click handler are set, so an initializer
                        // can replace either.
                        if (item.initializer != null) {
                            item.initializer.call(tempView);
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                               ViewGroup.LayoutParams.WRAP_CONTENT);
                        view.addView(tempView, layoutParams);

                        // n items give n-1 lines; the height of 1 is in pixels, the unit
                        // LayoutParams sizes use.
                        if (i < size - 1 && hasSplitLine) { // 加分割线
                            tempView = new View(context);
                            tempView.setBackgroundColor(splitColor);
                            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                                    1);
                            view.addView(tempView, lineParams);
                        }
                    }

                    return view;
                }

                // Centred placement and the zoom animation replace BaseDialog's defaults.
                @Override
                protected boolean showAtCenter() {
                    return true;
                }

                @Override
                protected
                @StyleRes
                int getAnimation() {
                    return R.style.zoomDialogAnimationEffect;
                }
            };
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        public Builder addItem(String text, View.OnClickListener listener) {
            return addItem(text, defaultItemColor, listener);
        }

        public Builder addItem(String text, @ColorInt int color, View.OnClickListener listener) {
            return addItem(new NormalFunctionItem(text, color, listener));
        }

        /**
         * For custom rows: the layout is inflated each time the menu is shown, and the initializer
         * receives that view to fill in.
         */
        public Builder addItem(@LayoutRes int layoutId, View.OnClickListener listener, Action1<View> initializer) {
            return addItem(new FunctionItem(layoutId, listener, initializer));
        }

        /**
         * Null items are ignored, and the builder is still returned so calls can be chained.
         */
        public Builder addItem(FunctionItem item) {
            if (item != null) {
                itemList.add(item);
            }

            return this;
        }

        public Builder addItems(List<FunctionItem> items) {
            if (items != null) {
                itemList.addAll(items);
            }
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setDefaultItemColor(@ColorInt int defaultItemColor) {
            this.defaultItemColor = defaultItemColor;
            return this;
        }

        public Builder setRound(boolean isRound) {
            this.isRound = isRound;
            return this;
        }

        public Builder setHasSplitLine(boolean hasSplitLine) {
            this.hasSplitLine = hasSplitLine;
            return this;
        }

        public Builder setSplitColor(int splitColor) {
            this.splitColor = splitColor;
            return this;
        }

        /**
         * True once any item has been added; callers can check it before showing a menu.
         */
        public boolean hasFunctionItem() {
            return itemList.size() != 0;
        }
    }


    /**
     * Text row using dialog_function_item; its initializer writes the captured text and colour
     * into the itemTxt view.
     */
    public static class NormalFunctionItem extends FunctionItem {

        public NormalFunctionItem(String text, @ColorInt int color, View.OnClickListener listener) {
            super(R.layout.dialog_function_item, listener, view -> {
                TextView itemTxt = (TextView) view.findViewById(R.id.itemTxt);
                itemTxt.setText(text);
                itemTxt.setTextColor(color);
            });
        }
    }

    /**
     * The constructor is package-private, so code outside this package creates rows through
     * NormalFunctionItem or the Builder's addItem overloads.
     */
    public static class FunctionItem {
        @LayoutRes
        private final int layoutId;
        private final View.OnClickListener listener;
        /**
         * Optional; called with the row's inflated view each time the menu content is built.
         */
        private final Action1<View> initializer;

        FunctionItem(@LayoutRes int layout, View.OnClickListener listener, Action1<View> initializer) {
            this.layoutId = layout;
            this.listener = listener;
            this.initializer = initializer;
        }
    }

}
