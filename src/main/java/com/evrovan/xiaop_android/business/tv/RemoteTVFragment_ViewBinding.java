/*
 * Binds the fragment's views. The constructor finds the two required card views in source, stores
 * them in the target's fields and attaches debouncing click listeners that call
 * mirrorTVCardClicked and mediaCardClicked. unbind reverses this by clearing the fields and
 * listeners before calling the parent unbind.
 */
package com.evrovan.xiaop_android.business.tv;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class RemoteTVFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    /**
     * Becomes null after unbind, and that is how a second unbind is detected.
     */
    private RemoteTVFragment target;

    private View card1View;
    private View card2View;

    @UiThread
    public RemoteTVFragment_ViewBinding(final RemoteTVFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks card1, and the message names the field and
        // method that need it.
        view = Utils.findRequiredView(source, R.id.card1, "field 'card1' and method 'mirrorTVCardClicked'");
        target.card1 = Utils.castView(view, R.id.card1, "field 'card1'", RelativeLayout.class);
        card1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.mirrorTVCardClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.card2, "field 'card2' and method 'mediaCardClicked'");
        target.card2 = Utils.castView(view, R.id.card2, "field 'card2'", RelativeLayout.class);
        card2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.mediaCardClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        RemoteTVFragment target = this.target;
        // Unbinding twice throws rather than clearing already-cleared references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.card1 = null;
        target.card2 = null;

        // Listeners are removed so the views hold no reference to the fragment after unbinding.
        card1View.setOnClickListener(null);
        card1View = null;
        card2View.setOnClickListener(null);
        card2View = null;

        super.unbind();
    }
}
