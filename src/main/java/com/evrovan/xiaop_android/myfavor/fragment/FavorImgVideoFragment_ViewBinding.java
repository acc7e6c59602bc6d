/*
 * Connects FavorImgVideoFragment to its layout: each bound field is looked up in the source view
 * and cast to its declared type. The forward, delete and save buttons get debounced click
 * listeners that call the fragment's handlers. Those three views are kept so unbind can detach the
 * listeners. unbind nulls every field it set and then defers to the parent binding.
 */
package com.evrovan.xiaop_android.myfavor.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class FavorImgVideoFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    /**
     * Non-null while bound; unbind clears it, which is how a second unbind is detected.
     */
    private FavorImgVideoFragment target;

    /**
     * Views carrying the three click listeners, kept only so unbind can remove them.
     */
    private View view2131297012;
    private View view2131296703;
    private View view2131296799;

    @UiThread
    public FavorImgVideoFragment_ViewBinding(final FavorImgVideoFragment target, View source) {
        super(target, source);

        this.target = target;

        // The required lookups throw if a view with the id is missing or has another type, naming
        // the field in the message.
        target.imgVideoList = Utils.findRequiredViewAsType(source, R.id.imgVideoList, "field 'imgVideoList'", RecyclerView.class);
        target.emptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.emptyNoteTxt, "field 'emptyNoteTxt'", TextView.class);
        target.functionsMenu = Utils.findRequiredViewAsType(source, R.id.fileFunctionsMenu, "field 'functionsMenu'", ViewGroup.class);
        // This view is both a field and a click target, so it is found once, then cast and given
        // its listener.
        View view = Utils.findRequiredView(source, R.id.fwdImg, "field 'fwdImg' and method 'onFwdImgClick'");
        target.fwdImg = Utils.castView(view, R.id.fwdImg, "field 'fwdImg'", ImageView.class);

        view2131297012 = view;
        // DebouncingOnClickListener collapses rapid repeated clicks into one call, so a double tap
        // does not start the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFwdImgClick();
            }
        });
        target.favorImg = Utils.findRequiredViewAsType(source, R.id.favorImg, "field 'favorImg'", ImageView.class);
        target.fwdPerch3 = Utils.findRequiredView(source, R.id.fwdPerch3, "field 'fwdPerch3'");
        view = Utils.findRequiredView(source, R.id.deleteImg, "field 'deleteImg' and method 'onDeleteImgClick'");
        target.deleteImg = Utils.castView(view, R.id.deleteImg, "field 'deleteImg'", ImageView.class);

        view2131296703 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDeleteImgClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.downloadImg, "field 'downloadImg' and method 'onDownloadImgClick'");
        target.downloadImg = Utils.castView(view, R.id.downloadImg, "field 'downloadImg'", ImageView.class);

        view2131296799 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDownloadImgClick();
            }
        });
        target.fwdPerch5 = Utils.findRequiredView(source, R.id.fwdPerch5, "field 'fwdPerch5'");
    }

    @Override
    public void unbind() {
        FavorImgVideoFragment target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.imgVideoList = null;
        target.emptyNoteTxt = null;
        target.functionsMenu = null;
        target.fwdImg = null;
        target.favorImg = null;
        target.fwdPerch3 = null;
        target.deleteImg = null;
        target.downloadImg = null;
        target.fwdPerch5 = null;

        // Removing the listeners stops the views from holding anonymous classes that reference the
        // fragment.
        view2131297012.setOnClickListener(null);
        view2131297012 = null;
        view2131296703.setOnClickListener(null);
        view2131296703 = null;
        view2131296799.setOnClickListener(null);
        view2131296799 = null;

        super.unbind();
    }
}
