/*
 * Shows a toolbar screen for editing one device attribute string up to a character limit and
 * returns the new value to the screen that opened it. newInstance packs the title, current value,
 * hint and limit into the arguments. onCreate reads them back and falls back to a limit of 30 when
 * the value is missing or not positive. onViewCreated sets up the edit field, the
 * remaining-characters counter and the OK menu item. Pressing OK returns the raw text under
 * "deviceAttr" with RESULT_OK and then triggers the activity's back handling.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

@Init(id = R.layout.fragment_modify_device_name, menuResId = R.menu.menu_ok)
public class ModifyDeviceAttrFragment extends ToolbarFragment {

    /**
     * Filled from the arguments in onCreate, which runs before the view is set up and read.
     */
    public String title;
    public String deviceAttr;            //设备属性
    public String hint;
    public int maxLength;
    @BindView(R.id.nameEdit)
    EditText attrEdit;
    @BindView(R.id.nameMaxNumTxt)
    TextView attrMaxNumTxt;

    /**
     * @param attr  设备属性
     */
    public static ModifyDeviceAttrFragment newInstance(String title, String attr, String hint) {
        // Uses the default limit of 30 characters.
        return newInstance(title, attr, hint, 30);
    }

    /**
     * @param attr  设备属性
     * @param length 设备属性最大字符数
     */
    public static ModifyDeviceAttrFragment newInstance(String title, String attr, String hint, int length) {
        ModifyDeviceAttrFragment fragment = new ModifyDeviceAttrFragment();
        // The values go into the arguments bundle, not into fields, so onCreate can read them
        // again when the fragment is recreated.
        Bundle args = new Bundle();
        args.putString("title",title);
        args.putString("deviceAttr", attr);
        args.putString("deviceAttrHint", hint);
        args.putInt("maxLength", length);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        title = args.getString("title");
        deviceAttr = args.getString("deviceAttr");
        hint = args.getString("deviceAttrHint");
        // The limit falls back to 30 when the argument is missing, and the next line also maps 0
        // or -5 to 30, so LengthFilter never gets a limit below 1.
        maxLength = args.getInt("maxLength", 30);
        if (maxLength <= 0) maxLength = 30;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAttrEdit();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The title string comes from the arguments, which onCreate has already read.
        setTitle(0, title, true);
    }

    private void initAttrEdit() {
        // The code takes OK to be the first item of menu_ok. It starts disabled and only the
        // watcher below enables it.
        MenuItem confirm = mToolbar.getMenu().getItem(0);
        confirm.setEnabled(false);
        attrMaxNumTxt.setText(String.valueOf(maxLength));
        // This setText runs before the watcher is attached, so the starting value neither updates
        // the counter nor enables OK. The user must edit the text once first.
        attrEdit.setText(deviceAttr);
        attrEdit.setHint(hint);
        // Selecting the existing text lets the first keystroke replace it.
        if (!TextUtils.isEmpty(deviceAttr)) attrEdit.selectAll();
        attrEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        attrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length is taken after trimming. With a limit of 30, "  ab " gives len 2, a
                // counter of 28 and OK enabled, while text of only spaces gives len 0 and disables
                // OK.
                int len = attrEdit.getText().toString().trim().length();
                confirm.setEnabled(len != 0);
                attrMaxNumTxt.setText(String.valueOf(maxLength - len));
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The result carries the untrimmed text, not the trimmed length used for the counter.
        if (item.getItemId() == R.id.menuOk) {
            Bundle bundle = new Bundle();
            bundle.putString("deviceAttr", attrEdit.getText().toString());
            setFragmentResult(RESULT_OK, bundle);
            _mActivity.onBackPressed();
        }
        // Returns true for any item, so clicks on other ids are consumed too.
        return true;
    }
}
