/*
 * Connects a DialerFragment to its inflated layout. The constructor looks up each required view in
 * source and stores it in the matching fragment field. It also attaches debounced click listeners
 * that send taps on the add, dial and delete buttons to the fragment's handler methods. unbind
 * reverses this: it clears the fragment's view fields, detaches the three listeners and then hands
 * over to the superclass. The target field also marks whether the binding is live, so unbind may
 * run only once per construction.
 */
package com.evrovan.xiaop_android.voip.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.PasteEditText;

public class DialerFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    /**
     * Set to null by unbind, so a second unbind sees null and throws instead of clearing twice.
     */
    private DialerFragment target;

    /**
     * The three clickable views are kept here so unbind can still reach them to remove their
     * listeners after the fragment's own fields have been nulled.
     */
    private View view2131296324;
    private View view2131296754;
    private View view2131296700;

    @UiThread
    public DialerFragment_ViewBinding(final DialerFragment target, View source) {
        // The superclass binds its share of target before the dialer-specific fields below are
        // filled.
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type, putting the quoted description in the message, so a layout mismatch fails at bind
        // time rather than later as a null field.
        target.inputNumTxt = Utils.findRequiredViewAsType(source, R.id.inputNumTxt, "field 'inputNumTxt'", PasteEditText.class);
        View view;
        // The view is looked up untyped first because it serves as both the field and the listener
        // host; castView then checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.addNumBtn, "field 'addNumBtn' and method 'onAddNumBtnClick'");
        target.addNumBtn = Utils.castView(view, R.id.addNumBtn, "field 'addNumBtn'", TextView.class);
        view2131296324 = view;
        // DebouncingOnClickListener drops further clicks until the main thread has processed the
        // current one, so a quick double tap calls onAddNumBtnClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddNumBtnClick();
            }
        });
        // The twelve keypad cells (1 to 9, star, 0, pound) are bound only as fields; this binding
        // attaches no listener to them.
        target.num1Layout = Utils.findRequiredViewAsType(source, R.id.num1Layout, "field 'num1Layout'", LinearLayout.class);
        target.num2Layout = Utils.findRequiredViewAsType(source, R.id.num2Layout, "field 'num2Layout'", LinearLayout.class);
        target.num3Layout = Utils.findRequiredViewAsType(source, R.id.num3Layout, "field 'num3Layout'", LinearLayout.class);
        target.num4Layout = Utils.findRequiredViewAsType(source, R.id.num4Layout, "field 'num4Layout'", LinearLayout.class);
        target.num5Layout = Utils.findRequiredViewAsType(source, R.id.num5Layout, "field 'num5Layout'", LinearLayout.class);
        target.num6Layout = Utils.findRequiredViewAsType(source, R.id.num6Layout, "field 'num6Layout'", LinearLayout.class);
        target.num7Layout = Utils.findRequiredViewAsType(source, R.id.num7Layout, "field 'num7Layout'", LinearLayout.class);
        target.num8Layout = Utils.findRequiredViewAsType(source, R.id.num8Layout, "field 'num8Layout'", LinearLayout.class);
        target.num9Layout = Utils.findRequiredViewAsType(source, R.id.num9Layout, "field 'num9Layout'", LinearLayout.class);
        target.numStarLayout = Utils.findRequiredViewAsType(source, R.id.numStarLayout, "field 'numStarLayout'", LinearLayout.class);
        target.num0Layout = Utils.findRequiredViewAsType(source, R.id.num0Layout, "field 'num0Layout'", LinearLayout.class);
        target.numPoundLayout = Utils.findRequiredViewAsType(source, R.id.numPoundLayout, "field 'numPoundLayout'", LinearLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.dialUpBtn, "field 'dialUpBtn' and method 'onDialUpBtnClick'");
        target.dialUpBtn = Utils.castView(view, R.id.dialUpBtn, "field 'dialUpBtn'", ImageView.class);
        view2131296754 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDialUpBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.delNumBtn, "field 'delNumBtn' and method 'onDelNumBtnClick'");
        target.delNumBtn = Utils.castView(view, R.id.delNumBtn, "field 'delNumBtn'", ImageView.class);
        view2131296700 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDelNumBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        DialerFragment target = this.target;
        // target is the only record of bound state, so null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding on to views of a destroyed layout.
        target.inputNumTxt = null;
        target.addNumBtn = null;
        target.num1Layout = null;
        target.num2Layout = null;
        target.num3Layout = null;
        target.num4Layout = null;
        target.num5Layout = null;
        target.num6Layout = null;
        target.num7Layout = null;
        target.num8Layout = null;
        target.num9Layout = null;
        target.numStarLayout = null;
        target.num0Layout = null;
        target.numPoundLayout = null;
        target.bottomLayout = null;
        target.dialUpBtn = null;
        target.delNumBtn = null;

        // Each anonymous listener captures target, so it is detached; otherwise the views would
        // keep the fragment reachable.
        view2131296324.setOnClickListener(null);
        view2131296324 = null;
        view2131296754.setOnClickListener(null);
        view2131296754 = null;
        view2131296700.setOnClickListener(null);
        view2131296700 = null;

        // The superclass is released last, after this class has cleared everything it set.
        super.unbind();
    }
}
