/*
 * Binds TraceRouteTestFragment's URL text, content text and progress bar from the layout root, and
 * sends clicks on the clear and server-select views to the fragment's handlers through debouncing
 * listeners. The constructor does every lookup once. unbind undoes that work by nulling the
 * fragment fields and detaching both listeners before the superclass unbinds. unbind may run only
 * once, because a second call finds target null and throws.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class TraceRouteTestFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    /**
     * Kept so unbind can clear the same fragment; set to null after unbinding to mark the bindings
     * as cleared.
     */
    private TraceRouteTestFragment target;

    /**
     * The clicked views are kept so unbind can detach their listeners later.
     */
    private View view2131296576;
    private View view2131298359;

    @UiThread
    public TraceRouteTestFragment_ViewBinding(final TraceRouteTestFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or has the wrong type, and the quoted
        // string names the field in that error.
        target.urlTextView = Utils.findRequiredViewAsType(source, R.id.url_text, "field 'urlTextView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.clear, "method 'onClearViewClick'");
        view2131296576 = view;
        // DebouncingOnClickListener ignores clicks that follow too quickly, so rapid taps run
        // onClearViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.server_select, "method 'onServerSelectViewClick'");
        view2131298359 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onServerSelectViewClick();
            }
        });
    }

    @Override
    public void unbind() {
        TraceRouteTestFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later unbind call throws instead of nulling
        // twice.
        this.target = null;

        target.urlTextView = null;
        target.contentView = null;
        target.progressBar = null;

        // Detaching matters because each anonymous listener captures target and would keep the
        // fragment reachable from the view.
        view2131296576.setOnClickListener(null);
        view2131296576 = null;
        view2131298359.setOnClickListener(null);
        view2131298359 = null;

        super.unbind();
    }
}
