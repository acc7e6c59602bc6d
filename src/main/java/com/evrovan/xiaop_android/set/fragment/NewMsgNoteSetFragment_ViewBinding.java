/*
 * Binds the new-message settings views with Butter Knife. The constructor finds the three switches
 * by id in the root view and assigns them to the fragment, failing on a missing view or one of
 * another type. unbind sets the switches and the target to null before the base unbind.
 */
package com.evrovan.xiaop_android.set.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class NewMsgNoteSetFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private NewMsgNoteSetFragment target;

    @UiThread
    public NewMsgNoteSetFragment_ViewBinding(NewMsgNoteSetFragment target, View source) {
        super(target, source);
        this.target = target;

        target.newMsgNoteSwitch = Utils.findRequiredViewAsType(source, R.id.newMsgNoteSwitch, "field 'newMsgNoteSwitch'", SwitchCompat.class);
        target.soundSwitch = Utils.findRequiredViewAsType(source, R.id.soundSwitch, "field 'soundSwitch'", SwitchCompat.class);
        target.vibrationSwitch = Utils.findRequiredViewAsType(source, R.id.vibrationSwitch, "field 'vibrationSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        NewMsgNoteSetFragment target = this.target;
        // target is set to null on the first call, so any later call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newMsgNoteSwitch = null;
        target.soundSwitch = null;
        target.vibrationSwitch = null;

        super.unbind();
    }
}
