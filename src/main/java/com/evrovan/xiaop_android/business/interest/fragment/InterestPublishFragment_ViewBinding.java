/*
 * Binds the fragment's view fields to the views with matching ids in the given root, after the
 * base class binds its own. A missing view or one of the wrong type makes findRequired calls throw
 * an error that names the field. unbind nulls the same fields and then lets the base class clear
 * its bindings.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class InterestPublishFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    /**
     * Set only between construction and unbind; null afterwards marks the binding as already
     * cleared.
     */
    private InterestPublishFragment target;

    @UiThread
    public InterestPublishFragment_ViewBinding(InterestPublishFragment target, View source) {
        super(target, source);

        this.target = target;

        target.titleEdit = Utils.findRequiredViewAsType(source, R.id.titleEdit, "field 'titleEdit'", EditText.class);
        target.descEdit = Utils.findRequiredViewAsType(source, R.id.descEdit, "field 'descEdit'", EditText.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
        target.descText = Utils.findRequiredViewAsType(source, R.id.descText, "field 'descText'", TextView.class);
        target.deleteTxt = Utils.findRequiredViewAsType(source, R.id.deleteTxt, "field 'deleteTxt'", TextView.class);
        target.deleteIcon = Utils.findRequiredViewAsType(source, R.id.deleteIcon, "field 'deleteIcon'", ImageView.class);
        target.deleteLayout = Utils.findRequiredView(source, R.id.deleteLayout, "field 'deleteLayout'");
        target.mImageRecycler = Utils.findRequiredViewAsType(source, R.id.recy_imgs, "field 'mImageRecycler'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        InterestPublishFragment target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleEdit = null;
        target.descEdit = null;
        target.titleText = null;
        target.descText = null;
        target.deleteTxt = null;
        target.deleteIcon = null;
        target.deleteLayout = null;
        target.mImageRecycler = null;
        target.scrollView = null;

        // The base class's bindings are cleared last, after this class's fields.
        super.unbind();
    }
}
