/*
 * Serves as the base for fragments that view a local file. onCreate parses operation parameters
 * from the arguments, and onViewCreated copies the path, name and optional forward message into
 * fields for subclasses. Any toolbar menu click opens a popup that offers forwarding (only when a
 * forward message exists) and opening in another app. Forwarding runs a conversation picker, then
 * a send dialog, and on success returns to this fragment's class.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.file.FileOpenUtils;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件编辑Fragment基类
 */
public class BaseFileEditorFragment extends ToolbarFragment {

	/**
	 * This argument key is read in onCreate; when it is absent, isOpenInside stays true.
	 */
	protected static final String KEY_OPEN_INSIDE = "isOpenInside";

    /**
     * These ids are set on the popup items and matched in the click switch.
     */
    private final static int FUN_TYPE_FWD = 1;
    private final static int FUN_TYPE_OTHER_APP = 2;

	/*持有参数*/
	protected FileOperateParams mFileParams;
	/*文件名*/
	protected String mFileName;
	/*文件地址*/
	protected String mFileUri;
	/*是否直接打开文件*/
	protected boolean isOpenInside = true;

	@BindView(R.id.bodyLayout) RelativeLayout bodyLayout;
    @BindView(R.id.menuAnchor) View menuAnchor;
	/**
	 * Message to forward; while it is null the forward item is left out of the popup.
	 */
	protected Message fwdMessage = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Gson returns null when the fileParams argument is missing. mFileParams then stays null,
		// and the check in onViewCreated leaves the name, path and forward message unset.
		mFileParams = new Gson().fromJson(mArguments.getString("fileParams"), FileOperateParams.class);
		isOpenInside = mArguments.getBoolean(KEY_OPEN_INSIDE, true);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if(mFileParams != null) {
            mFileUri = mFileParams.getSavePath();
            mFileName = mFileParams.getFileName();
            fwdMessage = mFileParams.getFwdMessage();
        }
	}
	
	@Override
	protected void initToolBar() {
		super.initToolBar();

		mToolbar.inflateMenu(R.menu.menu_more);
		// Every toolbar item click opens the popup, whatever its id; showFileOperateView returns
		// true to mark the click handled.
		mToolbar.setOnMenuItemClickListener((item) -> showFileOperateView());
		setTitle(0, mFileName, true);
	}

    private boolean showFileOperateView() {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), menuAnchor);
        int normalColor = ResUtils.getColor(R.color.style_black);
        if (fwdMessage != null){
            droppyBuilder.addMenuItem(new DroppyMenuItem("转发", R.drawable.file_operate_fwd).setTextColor(normalColor)
                    .setId(FUN_TYPE_FWD));
        }
        droppyBuilder.addMenuItem(new DroppyMenuItem("用其它应用打开", R.drawable.file_operate_more_app).setTextColor(normalColor)
                .setId(FUN_TYPE_OTHER_APP))
                .setMenuItemMinValue(ViewUtils.dpToPxInt(88f), ViewUtils.dpToPxInt(40f))
                .setMenuItemPadding(ViewUtils.dpToPxInt(16f), ViewUtils.dpToPxInt(2f), ViewUtils.dpToPxInt(20f), ViewUtils.dpToPxInt(2f))
                .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4f), 0, ViewUtils.dpToPxInt(4f))
                .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(36f), ViewUtils.dpToPxInt(36f))
                .setMenuItemTxtSize(14);
        // Places the popup at the anchor's bottom-left in window coordinates: an anchor at (16,
        // 80) with height 48 gives (16, 128).
        int[] location = new int[2];
        menuAnchor.getLocationInWindow(location);
        int left = location[0];
        int bottom = location[1] + menuAnchor.getHeight();
        DroppyMenuPopup menu = droppyBuilder.setPopupAnimation(new DroppyScaleAnimation(300, 150))
                .setOffset(0, 0)
                .setAnchorPosition(left, bottom)
                .setIgnorStatusBarHeight(true)
                .triggerOnAnchorClick(false)
                .setOnDismissCallback(itemSelected -> {
                })
                .setOnClick((view, id) -> {
                    // Ids matching neither case are ignored.
                    switch (id) {
                        case FUN_TYPE_FWD:
                            fwdFileMessage();
                            break;
                        case FUN_TYPE_OTHER_APP:
                            FileOpenUtils.openLocalFileByOtherApp(this, mFileParams);
                            break;
                    }
                }).build();
        menu.show();
        return true;
    }

    private void fwdFileMessage() {
        // The popup offers forwarding only when fwdMessage is set; this check still shows a toast
        // if it is null.
        if(fwdMessage == null){
            showMessage("此文件不支持转发");
            return;
        }
        final List<Message> sendMessages = new ArrayList<>();
        sendMessages.add(fwdMessage);

        // The picker callback captures this one-item list, so the message sent is the one set when
        // the item was tapped.
        ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
        fragment.setOnContactChooseFinished((List<ContactData> destContacts, BaseFragment contactFragment) ->
                onContactChooseFinished(destContacts, contactFragment, sendMessages));
        startFragment(fragment);
    }

    private final void onContactChooseFinished(@Nullable List<ContactData> destContacts, BaseFragment contactFragment, List<Message> sendMessages) {
        // A null or empty selection returns without sending and leaves the picker open.
        if ((destContacts == null ? 0 : destContacts.size()) == 0) {
            return;
        }
        //转发消息
        new MessageSendDialog.Builder(getActivity())
                .setSendType(1)
                .setSendContent(destContacts, sendMessages)
                .setStartAction(() -> contactFragment.showLoading())
                .setError((e) -> {
                    contactFragment.hideLoading();
                    ToastUtils.toast("转发失败");
                    SogouPlus.onException(e);
                })
                .setComplete(() -> {
                    // 发送处理完成
                    contactFragment.hideLoading();
                    ToastUtils.toast("已转发");
                    // Passes this object's runtime class, so a subclass pops back to itself.
                    contactFragment.popTo(getClass(), false);
                })
                .create().show();
    }
}
