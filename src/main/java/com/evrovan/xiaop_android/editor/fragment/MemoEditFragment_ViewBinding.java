/*
 * Binds the memo editor's views and click handlers onto a MemoEditFragment once the parent binding
 * has bound the toolbar views. The constructor looks up each view by id in the source layout and
 * writes six of them into the fragment's fields. It also attaches debounced click listeners to
 * seven toolbar icons, and each listener forwards to a matching handler method on the fragment.
 * The listener views are kept in fields so that unbind can detach them, and unbind may run only
 * once per binding.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.editor.widget.RichEditor;

public class MemoEditFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    /**
     * Fragment that receives the views. unbind sets it to null, and that null is how a second
     * unbind is detected.
     */
    private MemoEditFragment target;

    /**
     * The views that carry click listeners are held only so unbind can remove those listeners. The
     * last five of them are never stored on the fragment.
     */
    private View cameraImgView;
    private View photoImgView;
    private View addAnnexImgView;
    private View todoImgView;
    private View orderListImgView;
    private View unorderListImgView;
    private View splitLineImgView;

    @UiThread
    public MemoEditFragment_ViewBinding(MemoEditFragment target, View source) {
        // The parent binding runs first, so the toolbar views are bound before the memo-specific
        // ones.
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type. The quoted text only names the field in that error message.
        target.richEditor = Utils.findRequiredViewAsType(source, R.id.richEditor, "field 'richEditor'", RichEditor.class);
        target.bottomFunLayout = Utils.findRequiredViewAsType(source, R.id.bottomFunLayout, "field 'bottomFunLayout'", RelativeLayout.class);
        target.normalFunLayout = Utils.findRequiredViewAsType(source, R.id.normalFunLayout, "field 'normalFunLayout'", RelativeLayout.class);
        // This view is looked up as a plain View first because it serves both a field and a click
        // method. castView then checks the ImageView type separately.
        View cameraImg = Utils.findRequiredView(source, R.id.cameraImg, "field 'cameraImg' and method 'onCameraImgClick'");
        target.cameraImg = Utils.castView(cameraImg, R.id.cameraImg, "field 'cameraImg'", ImageView.class);
        cameraImgView = cameraImg;
        // DebouncingOnClickListener ignores clicks until its re-enable has run on the main thread,
        // so a quick double tap reaches onCameraImgClick once.
        cameraImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCameraImgClick();
            }
        });
        View photoImg = Utils.findRequiredView(source, R.id.photoImg, "field 'photoImg' and method 'onPhotoImgClick'");
        target.photoImg = Utils.castView(photoImg, R.id.photoImg, "field 'photoImg'", ImageView.class);
        photoImgView = photoImg;
        photoImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPhotoImgClick();
            }
        });
        target.operateFunLayout = Utils.findRequiredViewAsType(source, R.id.operateFunLayout, "field 'operateFunLayout'", RelativeLayout.class);
        // The views from here on exist only for their click handlers. The fragment has no field
        // for them, and only the listener reference is kept.
        View addAnnexImg = Utils.findRequiredView(source, R.id.addAnnexImg, "method 'onAddAnnexImgClick'");
        addAnnexImgView = addAnnexImg;
        addAnnexImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAddAnnexImgClick();
            }
        });
        View todoImg = Utils.findRequiredView(source, R.id.todoImg, "method 'onTodoImgClick'");
        todoImgView = todoImg;
        todoImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTodoImgClick();
            }
        });
        View orderListImg = Utils.findRequiredView(source, R.id.orderListImg, "method 'onOrderListImgClick'");
        orderListImgView = orderListImg;
        orderListImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onOrderListImgClick();
            }
        });
        View unorderListImg = Utils.findRequiredView(source, R.id.unorderListImg, "method 'onUnorderListImgClick'");
        unorderListImgView = unorderListImg;
        unorderListImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUnorderListImgClick();
            }
        });
        View splitLineImg = Utils.findRequiredView(source, R.id.splitLineImg, "method 'onSplitLineImgClick'");
        splitLineImgView = splitLineImg;
        splitLineImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSplitLineImgClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is nulled, so the fragment's fields can
        // still be cleared below.
        MemoEditFragment target = this.target;
        // A second unbind stops here instead of reaching the already-cleared view references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.richEditor = null;
        target.bottomFunLayout = null;
        target.normalFunLayout = null;
        target.cameraImg = null;
        target.photoImg = null;
        target.operateFunLayout = null;

        // Each listener is removed so the views no longer hold the anonymous listeners, which
        // capture the fragment.
        cameraImgView.setOnClickListener(null);
        cameraImgView = null;
        photoImgView.setOnClickListener(null);
        photoImgView = null;
        addAnnexImgView.setOnClickListener(null);
        addAnnexImgView = null;
        todoImgView.setOnClickListener(null);
        todoImgView = null;
        orderListImgView.setOnClickListener(null);
        orderListImgView = null;
        unorderListImgView.setOnClickListener(null);
        unorderListImgView = null;
        splitLineImgView.setOnClickListener(null);
        splitLineImgView = null;

        // The parent unbind runs after this class has cleared its own fields, which reverses the
        // constructor's order.
        super.unbind();
    }
}
