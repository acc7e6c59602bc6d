/*
 * Binds the interest-group footer holder's inspect row to its click handler on top of the
 * inherited group-footer bindings, and clears that binding again on unbind.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class InterestGroupTopic$InterestGroupFootViewHolder_ViewBinding extends
        GroupTopic$GroupFootViewHolder_ViewBinding {
    private InterestGroupTopic.InterestGroupFootViewHolder target;

    private View inspectInterestGroupLayoutView;

    @UiThread
    public InterestGroupTopic$InterestGroupFootViewHolder_ViewBinding(
            final InterestGroupTopic.InterestGroupFootViewHolder target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the inflated layout has no inspectInterestGroupLayout, and
        // the quoted text names the handler in that error.
        view = Utils.findRequiredView(source, R.id.inspectInterestGroupLayout,
                "method 'onInspectInterestGroupLayoutClick'");
        inspectInterestGroupLayoutView = view;
        // DebouncingOnClickListener ignores clicks that follow too soon after a previous one, so a
        // rapid double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInspectInterestGroupLayoutClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails here instead of touching fields that are already cleared.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The listener is removed so the view no longer holds the holder.
        inspectInterestGroupLayoutView.setOnClickListener(null);
        inspectInterestGroupLayoutView = null;

        // The parent's views are released last, after this subclass's own view.
        super.unbind();
    }
}
