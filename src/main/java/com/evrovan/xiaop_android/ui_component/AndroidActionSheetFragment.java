package com.evrovan.xiaop_android.ui_component;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A sheet of choices rising from the bottom of the screen (title, items, cancel). It is put on top
 * of the caller's fragment stack, so the caller can pop it.
 */
public class AndroidActionSheetFragment extends SupportFragment {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onTitleClick();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private Builder builder;

    public static Builder build(FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(0x66000000);
        root.setClickable(true);
        root.setOnClickListener(v -> dismiss());
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFF0F0F0);
        panel.setClickable(true);
        if (builder != null) {
            if (builder.title != null) {
                TextView title = row(builder.title, 0xFF888888);
                title.setOnClickListener(v -> {
                    if (builder.itemClickListener != null) {
                        builder.itemClickListener.onTitleClick();
                    }
                });
                panel.addView(title);
            }
            if (builder.items != null) {
                for (int i = 0; i < builder.items.length; i++) {
                    final int position = i;
                    TextView item = row(builder.items[i], Color.BLACK);
                    item.setOnClickListener(v -> {
                        if (builder.itemClickListener != null) {
                            builder.itemClickListener.onItemClick(position);
                        }
                    });
                    panel.addView(item);
                }
            }
        }
        TextView cancel = row("取消", Color.BLACK);
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        panel.addView(cancel, lp);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setBackgroundColor(Color.WHITE);
        view.setPadding(0, dp(14), 0, dp(14));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = 1;
        view.setLayoutParams(lp);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Closes the sheet (the cancel row or a tap beside it). */
    public void dismiss() {
        if (builder != null && builder.dismissListener != null) {
            builder.dismissListener.onDismiss();
        }
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        dismiss();
        return true;
    }

    public static class Builder {
        public enum CHOICE {
            ITEM
        }

        private final FragmentManager fragmentManager;
        private CHOICE choice = CHOICE.ITEM;
        private String title;
        private String[] items;
        private String tag = "AndroidActionSheetFragment";
        private boolean sendEventBus;
        private OnItemClickListener itemClickListener;
        private OnDismissListener dismissListener;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setChoice(CHOICE choice) {
            this.choice = choice;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSendEventBus(boolean sendEventBus) {
            this.sendEventBus = sendEventBus;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public AndroidActionSheetFragment show() {
            AndroidActionSheetFragment fragment = new AndroidActionSheetFragment();
            fragment.builder = this;
            fragmentManager.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
            return fragment;
        }
    }
}
