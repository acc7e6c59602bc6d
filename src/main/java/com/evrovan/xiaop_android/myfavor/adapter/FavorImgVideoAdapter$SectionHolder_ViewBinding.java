/*
 * Finds the section title text view of a header holder by id, and clears it on unbind, which
 * throws if called a second time.
 */
package com.evrovan.xiaop_android.myfavor.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class FavorImgVideoAdapter$SectionHolder_ViewBinding implements Unbinder {
    private FavorImgVideoAdapter.SectionHolder target;

    @UiThread
    public FavorImgVideoAdapter$SectionHolder_ViewBinding(FavorImgVideoAdapter.SectionHolder target, View source) {
        this.target = target;

        // The lookup is required, so a header layout without sectionText fails at construction.
        target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FavorImgVideoAdapter.SectionHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sectionText = null;
    }
}
