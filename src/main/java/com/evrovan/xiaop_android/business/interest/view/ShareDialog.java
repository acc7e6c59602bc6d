/*
 * A full-width dialog anchored to the bottom of the screen, offering share targets in two rows
 * that callers fill by adding items. Each item dismisses the dialog first, then calls its listener
 * with the dialog and the clicked view's id. On show, the second row and its divider are hidden if
 * the row has no items.
 */
package com.evrovan.xiaop_android.business.interest.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;

public class ShareDialog extends Dialog {
    private final Context mContext;

    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private View secondLine;
    private TextView cancelText;

    public ShareDialog(Context context) {
        super(context, R.style.BaseDialogTheme);
        mContext = context;
        setContentView(R.layout.dialog_share);
        firstLayout = (LinearLayout) findViewById(R.id.firstLayout);
        secondLayout = (LinearLayout) findViewById(R.id.secondLayout);
        secondLine = findViewById(R.id.secondLine);
        cancelText = (TextView) findViewById(R.id.cancelText);
        // The cancel text only dismisses the dialog.
        cancelText.setOnClickListener(v -> dismiss());

        setCanceledOnTouchOutside(true);

        // Anchored at the bottom, at full width and content height.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.baseDialogAnimationEffect);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The item is inflated with the row as parent, so it gets the row's layout params, but it is
     * attached explicitly; the drawable is placed above the text. A null listener only dismisses
     * the dialog.
     */
    public void addFirstLayoutView(String title, int topDrawableId, final DialogInterface.OnClickListener listener) {
        LayoutInflater inflater = getLayoutInflater();
        TextView textView = (TextView) inflater.inflate(R.layout.dialog_share_item, firstLayout, false);
        textView.setText(title);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, topDrawableId, 0, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(ShareDialog.this, v.getId());
                }
            }
        });
        firstLayout.addView(textView);
    }

    /**
     * Same as addFirstLayoutView, except the item goes into the second row.
     */
    public void addSecondLayoutView(String title, int topDrawableId, final DialogInterface.OnClickListener listener) {
        LayoutInflater inflater = getLayoutInflater();
        TextView textView = (TextView) inflater.inflate(R.layout.dialog_share_item, secondLayout, false);
        textView.setText(title);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, topDrawableId, 0, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onClick(ShareDialog.this, v.getId());
                }
            }
        });
        secondLayout.addView(textView);
    }

    @Override
    public void show() {
        // This only ever hides the row, so a row hidden on one show stays hidden even if items are
        // added later.
        if (secondLayout.getChildCount() == 0) {
            secondLine.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        }
        super.show();
    }
}
