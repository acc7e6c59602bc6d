/*
 * View binding for ChatNormalFileFragment. The constructor looks up the three annotated views in
 * the inflated layout and assigns them to the fragment's fields, and unbind nulls them again so
 * that late callbacks in the fragment see null views. The superclass binding runs first in the
 * constructor and last in unbind.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.wellevio.hutils.ui.component_enhancement.DeleteableEditText;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ChatNormalFileFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private ChatNormalFileFragment target;

    @UiThread
    public ChatNormalFileFragment_ViewBinding(ChatNormalFileFragment target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // string names the field in that error.
        target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'mSearchEdit'", DeleteableEditText.class);
        target.mFileListView = Utils.findRequiredViewAsType(source, R.id.fileList, "field 'mFileListView'", RecyclerView.class);
        target.fileEmptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.fileEmptyNoteTxt, "field 'fileEmptyNoteTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatNormalFileFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchEdit = null;
        target.mFileListView = null;
        target.fileEmptyNoteTxt = null;

        super.unbind();
    }
}
