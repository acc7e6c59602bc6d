/*
 * Binds the views of a FileBrowseOptFragment layout to the fragment's fields through ButterKnife
 * helper calls, wires two debounced click handlers, and undoes all of it in unbind. The
 * constructor runs the superclass binding first, so the toolbar views are bound before these.
 * unbind clears this class's fields and listeners before calling super.unbind(), which reverses
 * that order. The target reference doubles as the bound flag: unbind nulls it, so a second unbind
 * call throws.
 */
package com.evrovan.xiaop_android.file.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class FileBrowseOptFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    /**
     * Held only until unbind; a null value afterwards marks the binding as cleared.
     */
    private com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment target;

    /**
     * Kept so unbind can detach the create-new click listener from this same view.
     */
    private View view2131297002;

    /**
     * Same role for the operate-text view.
     */
    private View view2131297005;

    @UiThread
    public FileBrowseOptFragment_ViewBinding(final com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment target,
            View source) {
        super(target, source);

        this.target = target;

        // Each findRequiredView call throws if the id is absent from source, so every field bound
        // here must exist in the layout.
        target.menuPoint = Utils.findRequiredView(source, R.id.menuPoint, "field 'menuPoint'");
        target.fileListView = Utils
                .findRequiredViewAsType(source, R.id.fileList, "field 'fileListView'", RecyclerView.class);
        target.operateFunMenu = Utils
                .findRequiredViewAsType(source, R.id.operateFunMenu, "field 'operateFunMenu'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.funCreateNewTxt,
                "field 'funCreateNewTxt' and method 'onCreateNewTxtClick'");
        // The view is looked up once and reused: castView checks that it is a TextView, and the
        // same instance then receives the listener.
        target.funCreateNewTxt = Utils.castView(view, R.id.funCreateNewTxt, "field 'funCreateNewTxt'", TextView.class);
        view2131297002 = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateNewTxtClick();
            }
        });
        target.funLine1 = Utils.findRequiredView(source, R.id.funLine1, "field 'funLine1'");
        view = Utils.findRequiredView(source, R.id.funOperateTxt, "field 'funOperateTxt' and method 'onOperateTxtClick'");
        target.funOperateTxt = Utils.castView(view, R.id.funOperateTxt, "field 'funOperateTxt'", TextView.class);
        view2131297005 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOperateTxtClick();
            }
        });
        target.fileFunctions = Utils
                .findRequiredViewAsType(source, R.id.fileFunctions, "field 'fileFunctions'", LinearLayout.class);
        target.fwdImg = Utils.findRequiredViewAsType(source, R.id.fwdImg, "field 'fwdImg'", ImageView.class);
        target.renameImg = Utils.findRequiredViewAsType(source, R.id.renameImg, "field 'renameImg'", ImageView.class);
        target.saveImg = Utils.findRequiredViewAsType(source, R.id.saveImg, "field 'saveImg'", ImageView.class);
        target.moreImg = Utils.findRequiredViewAsType(source, R.id.moreImg, "field 'moreImg'", ImageView.class);
        target.fileEmptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.fileEmptyNoteTxt, "field 'fileEmptyNoteTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.menuPoint = null;
        target.fileListView = null;
        target.operateFunMenu = null;
        target.funCreateNewTxt = null;
        target.funLine1 = null;
        target.funOperateTxt = null;
        target.fileFunctions = null;
        target.fwdImg = null;
        target.renameImg = null;
        target.saveImg = null;
        target.moreImg = null;
        target.fileEmptyNoteTxt = null;

        // The listeners are removed so these views no longer reference the fragment after
        // unbinding.
        view2131297002.setOnClickListener(null);
        view2131297002 = null;
        view2131297005.setOnClickListener(null);
        view2131297005 = null;

        super.unbind();
    }
}
