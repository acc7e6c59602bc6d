/*
 * Binds each @BindView field of VideoPreEditFragment to its view by id when constructed, and nulls
 * them all again in unbind.
 */
package com.evrovan.xiaop_android.media.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class VideoPreEditFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private VideoPreEditFragment target;

    @UiThread
    public VideoPreEditFragment_ViewBinding(VideoPreEditFragment target, View source) {
        // The parent binding sets up its own fields first, before this class's lookups.
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type; the
        // quoted field name appears in that error message.
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", RelativeLayout.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
        target.playVideoImg = Utils.findRequiredViewAsType(source, R.id.playVideoImg, "field 'playVideoImg'", ImageView.class);
        target.editNoteLayout = Utils.findRequiredViewAsType(source, R.id.editNoteLayout, "field 'editNoteLayout'", RelativeLayout.class);
        target.editTitle = Utils.findRequiredViewAsType(source, R.id.editTitle, "field 'editTitle'", TextView.class);
        target.editNote = Utils.findRequiredViewAsType(source, R.id.editNote, "field 'editNote'", TextView.class);
        target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoPreEditFragment target = this.target;
        // target is cleared below, so a second unbind call fails here instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.videoLayout = null;
        target.videoView = null;
        target.playVideoImg = null;
        target.editNoteLayout = null;
        target.editTitle = null;
        target.editNote = null;
        target.editBtn = null;

        // The parent's unbind is called only after this class's own fields are cleared.
        super.unbind();
    }
}
