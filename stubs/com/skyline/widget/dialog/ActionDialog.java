// Stand-in for the ActionDialog widget (com.skyline.widget.dialog, a local module not on Maven Central): a bottom
// action sheet built on the framework Dialog: an optional title, one row per action, and a cancel row.
package com.skyline.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionDialog extends Dialog {

    public static class ActionItem {
        public String title;
        public int color = 0xff212121;
        public Object key;

        public ActionItem() {
        }

        public ActionItem(String title, Object key) {
            this.title = title;
            this.key = key;
        }
    }

    public interface OnEventListener {
        void onActionItemClick(ActionDialog dialog, ActionItem item, int position);

        void onCancelItemClick(ActionDialog dialog);
    }

    private final List<ActionItem> actions = new ArrayList<>();
    private CharSequence title;
    private boolean cancelVisible = true;
    private String cancelText = "取消";
    private OnEventListener eventListener;

    public ActionDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setCancelVisible(boolean visible) {
        cancelVisible = visible;
    }

    public void setCancelText(String text) {
        cancelText = text;
    }

    public void addAction(ActionItem item) {
        actions.add(item);
        refresh();
    }

    public void addAction(String title) {
        addAction(new ActionItem(title, null));
    }

    public void addAction(String title, Object key) {
        addAction(new ActionItem(title, key));
    }

    public void setActions(List<ActionItem> items) {
        actions.clear();
        actions.addAll(items);
        refresh();
    }

    public void setActions(String[] titles) {
        actions.clear();
        for (String title : titles) {
            actions.add(new ActionItem(title, null));
        }
        refresh();
    }

    public void clearActions() {
        actions.clear();
        refresh();
    }

    /** Actions changed while the sheet is shown: its rows are rebuilt. */
    private void refresh() {
        if (isShowing()) {
            setContentView(content());
        }
    }

    public List<ActionItem> getActions() {
        return actions;
    }

    public void setEventListener(OnEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void show() {
        setContentView(content());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    private LinearLayout content() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        if (title != null && title.length() > 0) {
            root.addView(row(title, 0xff9c9cab));
        }
        for (int i = 0; i < actions.size(); i++) {
            final int position = i;
            final ActionItem item = actions.get(i);
            TextView row = row(item.title, item.color);
            row.setOnClickListener(v -> {
                dismiss();
                if (eventListener != null) eventListener.onActionItemClick(this, item, position);
            });
            root.addView(row);
        }
        if (cancelVisible) {
            TextView cancel = row(cancelText, 0xff9c9cab);
            cancel.setOnClickListener(v -> {
                cancel();
                if (eventListener != null) eventListener.onCancelItemClick(this);
            });
            root.addView(cancel);
        }
        return root;
    }

    private TextView row(CharSequence text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 36, 0, 36);
        return view;
    }
}
