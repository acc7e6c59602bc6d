/*
 * Provides a general single-line input page whose title and hint come from its arguments. The
 * title is applied when the toolbar is set up, and the hint once the view exists. Any menu item
 * click checks the input: empty text shows a toast, and otherwise the text is returned as the
 * fragment result under "text" and the page closes.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

/**
 * 通用的编辑输入ToolbarFragment
 */
@Init(id = R.layout.fragment_edittext, menuResId = R.menu.menu_save)
public class EditTextFragment extends ToolbarFragment {

    private String title;
    private String hint;

    @BindView(R.id.edit_input)
    EditText mEdit;

    public static EditTextFragment newInstance(String title, String hint) {
        EditTextFragment fragment = new EditTextFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mArguments holds the Bundle built in newInstance; a missing key gives a null title or
        // hint.
        title = mArguments.getString("title");
        hint = mArguments.getString("hint");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEdit.setHint(hint);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, title, true);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Whitespace counts as content, since only an empty string is rejected.
        if (TextUtils.isEmpty(mEdit.getText().toString())) {
            ToastUtils.toast("请填写内容");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("text", mEdit.getText().toString());
            // The result code -1 has the same value as Android's RESULT_OK, which callers check
            // for.
            setFragmentResult(-1, bundle);
            _mActivity.onBackPressed();
        }

        // The method returns false in every case, whether or not the input was accepted.
        return false;
    }
}
