/*
 * Hosts both the memo editor and the daily editor, picking the root fragment from the intent
 * extras that EditUtils writes. For memos, a favourite item in the "favorItem" extra takes
 * precedence over the memo JSON. For dailies, a new editable daily opens the daily main page when
 * the shared daily state has a journal, and the daily edit page otherwise. A missing intent, an
 * invalid combination or an unknown edit type toasts a message and finishes the activity.
 * Swipe-back is disabled while the content is editable.
 */
package com.evrovan.xiaop_android.editor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.editor.EditConstants;
import com.evrovan.xiaop_android.editor.EditUtils;
import com.evrovan.xiaop_android.editor.bean.DailyInfoBean;
import com.evrovan.xiaop_android.editor.bean.MemoInfoBean;
import com.evrovan.xiaop_android.editor.fragment.DailyEditFragment;
import com.evrovan.xiaop_android.editor.fragment.DailyMainFragment;
import com.evrovan.xiaop_android.editor.fragment.MemoEditFragment;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

public class MemoEditActivity extends BaseActivity {

    private boolean isEditable;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // Whole-document drawing must be enabled before any WebView is created, so this call comes
	    // before setContentView.
	    checkSdkVersion();
	    setContentView(R.layout.activity_chat);
		rootView = (ViewGroup) findViewById(R.id.windowRootLayout);

		if (!checkAndLoadRootFragment()){
            finish();
        }else{
        	// isEditable is set by checkAndLoadRootFragment, so this line must follow it; editable
        	// pages turn swipe-back off.
        	setSwipeBackEnable(!isEditable);
            registerKeyboardListener();
        }
	}

    private void checkSdkVersion(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

	private boolean checkAndLoadRootFragment() {
        Intent intent = getIntent();
        if(intent == null){
            ToastUtils.toast("空参数");
            return false;
        }
        int editType = intent.getIntExtra(EditConstants.KEY_EDIT_TYPE, EditConstants.EDIT_TYPE_MEMO);
        if (editType == EditConstants.EDIT_TYPE_MEMO) {
            MyFavorItemBean favorItem = MyFavorItemBean.getFavorItem(intent.getStringExtra ("favorItem"), null);
            if (favorItem != null){
                //收藏项，stype为7时可编辑
                isEditable = favorItem.stype == 7;
                loadRootFragment(R.id.windowRootLayout, MemoEditFragment.newInstance(favorItem));
            }else{
                //文本类型备忘录
                MemoInfoBean memo = MemoInfoBean.getMemoInfo(intent.getStringExtra (EditConstants.KEY_MEMO_INFO), null);
                isEditable = intent.getBooleanExtra(EditConstants.KEY_IS_EDITABLE, true);
                // A read-only memo needs content to show, while a null editable memo is a new one.
                if (!isEditable && memo == null) {
                    ToastUtils.toast("非法备忘录参数");
                    return false;
                }
                loadRootFragment(R.id.windowRootLayout, MemoEditFragment.newInstance(memo,isEditable));
            }
            return true;
        } else if (editType == EditConstants.EDIT_TYPE_DAILY) {
            DailyInfoBean daily = DailyInfoBean.getDailyInfo(intent.getStringExtra(EditConstants.KEY_DAILY_INFO), null);
            isEditable = intent.getBooleanExtra(EditConstants.KEY_IS_EDITABLE, true);
            if (!isEditable && daily == null) {
                ToastUtils.toast("非法简报参数");
                return false;
            }
            // For example, an editable call with no daily while dailyState.hasJournal() is true
            // opens DailyMainFragment; whenever a daily is passed in, DailyEditFragment opens.
            if (isEditable && daily == null && EditUtils.dailyState.hasJournal()) {
                loadRootFragment(R.id.windowRootLayout, DailyMainFragment.newInstance());
            } else {
                loadRootFragment(R.id.windowRootLayout, DailyEditFragment.newInstance(daily, isEditable));
            }
            return true;
        } else {
            ToastUtils.toast("非法的编辑类型(" + editType + ")");
            return false;
        }
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras; the root
        // fragment is not reloaded here.
        setIntent(intent);
    }

    @Override
    public boolean isRootFitsSystemWindows() {
        return true;
    }
}
