/*
 * Binds MemoListFragment's list, add button and empty-state text from its layout, after the parent
 * binding has handled the toolbar views. Only the add button gets a click listener, which forwards
 * debounced taps to onAddNewImgClick. unbind clears the three fragment fields and that listener,
 * and it throws if called twice.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MemoListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private MemoListFragment target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View addNewImgView;

    @UiThread
    public MemoListFragment_ViewBinding(MemoListFragment target, View source) {
        super(target, source);
        this.target = target;

        target.memoList = Utils.findRequiredViewAsType(source, R.id.memoList, "field 'memoList'", RecyclerView.class);
        // Looked up once for both the field and the click method, and castView then checks that it
        // is an ImageView.
        View addNewImg = Utils.findRequiredView(source, R.id.addNewImg, "field 'addNewImg' and method 'onAddNewImgClick'");
        target.addNewImg = Utils.castView(addNewImg, R.id.addNewImg, "field 'addNewImg'", ImageView.class);
        addNewImgView = addNewImg;
        addNewImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAddNewImgClick();
            }
        });
        target.emptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.emptyNoteTxt, "field 'emptyNoteTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        MemoListFragment target = this.target;
        // A second unbind stops here instead of reaching the cleared listener view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.memoList = null;
        target.addNewImg = null;
        target.emptyNoteTxt = null;

        addNewImgView.setOnClickListener(null);
        addNewImgView = null;

        super.unbind();
    }
}
