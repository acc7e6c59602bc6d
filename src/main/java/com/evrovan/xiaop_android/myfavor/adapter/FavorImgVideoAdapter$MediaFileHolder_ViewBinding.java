/*
 * Looks up the five cell layouts of a media row holder by id and stores them in its mediaGrids
 * array. unbind later clears that array and the stored holder so neither keeps the views.
 */
package com.evrovan.xiaop_android.myfavor.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class FavorImgVideoAdapter$MediaFileHolder_ViewBinding implements Unbinder {
    private FavorImgVideoAdapter.MediaFileHolder target;

    @UiThread
    public FavorImgVideoAdapter$MediaFileHolder_ViewBinding(FavorImgVideoAdapter.MediaFileHolder target, View source) {
        this.target = target;

        // Array order follows the ids mediaGrid0 to mediaGrid4, so index i is the cell the adapter
        // uses for column i. A missing id fails here with the quoted field name.
        target.mediaGrids =
                Utils.arrayOf(
                        Utils.findRequiredViewAsType(source, R.id.mediaGrid0, "field 'mediaGrids'", RelativeLayout.class),
                        Utils.findRequiredViewAsType(source, R.id.mediaGrid1, "field 'mediaGrids'", RelativeLayout.class),
                        Utils.findRequiredViewAsType(source, R.id.mediaGrid2, "field 'mediaGrids'", RelativeLayout.class),
                        Utils.findRequiredViewAsType(source, R.id.mediaGrid3, "field 'mediaGrids'", RelativeLayout.class),
                        Utils.findRequiredViewAsType(source, R.id.mediaGrid4, "field 'mediaGrids'", RelativeLayout.class));
    }

    @CallSuper
    @Override
    public void unbind() {
        FavorImgVideoAdapter.MediaFileHolder target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mediaGrids = null;
    }
}
