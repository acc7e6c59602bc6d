/*
 * Binds the upgrade fragment's views with Butter Knife. The constructor finds the note text and
 * the progress bar by id in the root view and stores them on the fragment; it fails if either view
 * is missing or has another type. unbind clears both fields and the target before the base unbind,
 * and a second call throws.
 */
package com.evrovan.xiaop_android.set.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AppDataUpgradeFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private AppDataUpgradeFragment target;

    @UiThread
    public AppDataUpgradeFragment_ViewBinding(AppDataUpgradeFragment target, View source) {
        super(target, source);
        this.target = target;

        target.upgradeNoteTxt = Utils.findRequiredViewAsType(source, R.id.upgradeNoteTxt, "field 'upgradeNoteTxt'", TextView.class);
        target.upgradeProgressBar = Utils.findRequiredViewAsType(source, R.id.upgradeProgressBar, "field 'upgradeProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        AppDataUpgradeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.upgradeNoteTxt = null;
        target.upgradeProgressBar = null;

        super.unbind();
    }
}
