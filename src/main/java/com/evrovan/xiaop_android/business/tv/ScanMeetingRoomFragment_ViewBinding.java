package com.evrovan.xiaop_android.business.tv;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binds the views of ScanMeetingRoomFragment on top of the toolbar bindings. unbind clears them.
 */
public class ScanMeetingRoomFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private ScanMeetingRoomFragment target;

    @UiThread
    public ScanMeetingRoomFragment_ViewBinding(ScanMeetingRoomFragment target, View source) {
        super(target, source);
        this.target = target;

        target.ssidList = Utils.findRequiredViewAsType(source, R.id.ssidList, "field 'ssidList'", RecyclerView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", AVLoadingIndicatorView.class);
    }

    @Override
    public void unbind() {
        ScanMeetingRoomFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ssidList = null;
        target.loading = null;

        super.unbind();
    }
}
