/*
 * Connects HappyDetailFragment's fields to the views in its layout, routes the anonymity checkbox
 * to checkBoxClicked, and releases everything in unbind. Each lookup is by resource id and fails
 * when the view is missing. Most views are cast to the field's type, while replyPLayout,
 * replyLayout, replyBg, replyContent and replyInfoLayout are fetched as plain View. The base
 * ToolbarFragment binding runs before these lookups and again after the clearing in unbind.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.business.happy.parise.EventInterceptRelationLayout;
import com.evrovan.xiaop_android.business.happy.parise.slike.SuperLikeLayout;

public class HappyDetailFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private HappyDetailFragment target;

    /**
     * Held apart from target.anonyCheckbox because unbind nulls that field before it detaches the
     * listener.
     */
    private View anonyCheckboxView;

    /**
     * Runs on the UI thread; the final target parameter is captured by the checkbox's click
     * listener.
     */
    @UiThread
    public HappyDetailFragment_ViewBinding(final HappyDetailFragment target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType both looks up and casts the view, and the quoted text names the
        // field in the error raised when the id is absent.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", EventInterceptRelationLayout.class);
        target.superLikeLayout = Utils.findRequiredViewAsType(source, R.id.superLikeLayout, "field 'superLikeLayout'", SuperLikeLayout.class);
        target.inputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'inputLayout'", LinearLayout.class);
        // These are fetched without a type cast, as plain View.
        target.replyPLayout = Utils.findRequiredView(source, R.id.replyPLayout, "field 'replyPLayout'");
        target.replyLayout = Utils.findRequiredView(source, R.id.replyLayout, "field 'replyLayout'");
        target.replyBg = Utils.findRequiredView(source, R.id.replyBg, "field 'replyBg'");
        target.replyContent = Utils.findRequiredView(source, R.id.replyContent, "field 'replyContent'");
        target.replyNestContent = Utils.findRequiredViewAsType(source, R.id.replyNestContent, "field 'replyNestContent'", ScrollView.class);
        // Field names need not match ids: mEditText comes from inputTxt, happyReplySendBtn from
        // sendBtn and mRecyclerDetails from recy_detail.
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.inputTxt, "field 'mEditText'", EditText.class);
        target.inputImgSoundLayout = Utils.findRequiredViewAsType(source, R.id.inputImgSoundLayout, "field 'inputImgSoundLayout'", LinearLayout.class);
        target.inputImgLayout = Utils.findRequiredViewAsType(source, R.id.inputImgLayout, "field 'inputImgLayout'", RelativeLayout.class);
        target.inputImgDelete = Utils.findRequiredViewAsType(source, R.id.inputImgDelete, "field 'inputImgDelete'", ImageView.class);
        target.inputImg = Utils.findRequiredViewAsType(source, R.id.inputImg, "field 'inputImg'", SimpleDraweeView.class);
        target.inputSoundLayout = Utils.findRequiredViewAsType(source, R.id.inputSoundLayout, "field 'inputSoundLayout'", RelativeLayout.class);
        target.inputSoundImg = Utils.findRequiredViewAsType(source, R.id.inputSoundImg, "field 'inputSoundImg'", SimpleDraweeView.class);
        target.inputSoundTimeTxt = Utils.findRequiredViewAsType(source, R.id.inputSoundTimeTxt, "field 'inputSoundTimeTxt'", TextView.class);
        target.inputSoundDeleteImg = Utils.findRequiredViewAsType(source, R.id.inputSoundDeleteImg, "field 'inputSoundDeleteImg'", ImageView.class);
        target.happy_detail_input_txt = Utils.findRequiredViewAsType(source, R.id.happy_detail_input_txt, "field 'happy_detail_input_txt'", TextView.class);
        target.happyKz = Utils.findRequiredViewAsType(source, R.id.happyKz, "field 'happyKz'", ImageView.class);
        target.happyImgAdd = Utils.findRequiredViewAsType(source, R.id.happyImgAdd, "field 'happyImgAdd'", ImageView.class);
        target.happySoundImg = Utils.findRequiredViewAsType(source, R.id.happySoundImg, "field 'happySoundImg'", ImageView.class);
        target.happySoundNewFlagImg = Utils.findRequiredViewAsType(source, R.id.happySoundNewFlagImg, "field 'happySoundNewFlagImg'", ImageView.class);
        target.happyReplySendBtn = Utils.findRequiredViewAsType(source, R.id.sendBtn, "field 'happyReplySendBtn'", TextView.class);
        View view;
        // The checkbox is looked up once, cast to CheckBox for the field and reused as the click
        // source; Android toggles a CheckBox before calling its click listener, so checkBoxClicked
        // sees the new checked state.
        target.anonyCheckbox = Utils.castView(view = Utils.findRequiredView(source, R.id.happyAnonyCheckBox, "field 'anonyCheckbox' and method 'checkBoxClicked'"), R.id.happyAnonyCheckBox, "field 'anonyCheckbox'", CheckBox.class);
        anonyCheckboxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkBoxClicked();
            }
        });
        target.replyInfoLayout = Utils.findRequiredView(source, R.id.replyInfoLayout, "field 'replyInfoLayout'");
        target.reply_avatar = Utils.findRequiredViewAsType(source, R.id.reply_avatar, "field 'reply_avatar'", SimpleDraweeView.class);
        target.replyAnonyImg = Utils.findRequiredViewAsType(source, R.id.replyAnonyImg, "field 'replyAnonyImg'", ImageView.class);
        target.reply_name = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'reply_name'", TextView.class);
        target.reply_dept = Utils.findRequiredViewAsType(source, R.id.reply_dept, "field 'reply_dept'", TextView.class);
        target.reply_select = Utils.findRequiredViewAsType(source, R.id.reply_select, "field 'reply_select'", ImageView.class);
        target.mRecyclerDetails = Utils.findRequiredViewAsType(source, R.id.recy_detail, "field 'mRecyclerDetails'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HappyDetailFragment target = this.target;
        // target was cleared by the first unbind, so calling unbind again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor is nulled, so the fragment holds no views after
        // unbinding.
        target.rootView = null;
        target.superLikeLayout = null;
        target.inputLayout = null;
        target.replyPLayout = null;
        target.replyLayout = null;
        target.replyBg = null;
        target.replyContent = null;
        target.replyNestContent = null;
        target.mEditText = null;
        target.inputImgSoundLayout = null;
        target.inputImgLayout = null;
        target.inputImgDelete = null;
        target.inputImg = null;
        target.inputSoundLayout = null;
        target.inputSoundImg = null;
        target.inputSoundTimeTxt = null;
        target.inputSoundDeleteImg = null;
        target.happy_detail_input_txt = null;
        target.happyKz = null;
        target.happyImgAdd = null;
        target.happySoundImg = null;
        target.happySoundNewFlagImg = null;
        target.happyReplySendBtn = null;
        target.anonyCheckbox = null;
        target.replyInfoLayout = null;
        target.reply_avatar = null;
        target.replyAnonyImg = null;
        target.reply_name = null;
        target.reply_dept = null;
        target.reply_select = null;
        target.mRecyclerDetails = null;

        // Removing the listener drops the view's reference to the fragment held by the anonymous
        // listener class.
        anonyCheckboxView.setOnClickListener(null);
        anonyCheckboxView = null;

        // super.unbind() runs last, mirroring the constructor, where the base binding runs first.
        super.unbind();
    }
}
