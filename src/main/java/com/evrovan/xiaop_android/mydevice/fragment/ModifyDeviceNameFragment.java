/*
 * Shows a toolbar screen, titled from the modify_name string resource, where the user edits a
 * device name up to a character limit. newInstance stores the name and the limit in the arguments,
 * and onCreate reads them back. When the limit is missing or not positive, onCreate uses 30
 * instead. onViewCreated sets up the edit field, the remaining-characters counter and the OK menu
 * item. Pressing OK returns the raw text under "deviceName" with RESULT_OK and then triggers the
 * activity's back handling.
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

@Init(id = R.layout.fragment_modify_device_name, menuResId = R.menu.menu_ok, titleResId = R.string.modify_name)
public class ModifyDeviceNameFragment extends ToolbarFragment {

    public String deviceName;            //设备名称
    /**
     * Read from the "nameMaxLength" argument, which is a different key from the "maxLength" key
     * used by the attribute screen.
     */
    public int maxLength;            //设备名称最大字符数
    @BindView(R.id.nameEdit)
    EditText nameEdit;
    @BindView(R.id.nameMaxNumTxt)
    TextView nameMaxNumTxt;

    /**
     * @param name  设备名
     */
    public static ModifyDeviceNameFragment newInstance(String name) {
        // Uses the default limit of 30 characters.
        return newInstance(name, 30);
    }

    /**
     * @param name  设备名
     * @param length 设备名最大字符数
     */
    public static ModifyDeviceNameFragment newInstance(String name, int length) {
        ModifyDeviceNameFragment fragment = new ModifyDeviceNameFragment();
        // Storing the values in the arguments bundle lets onCreate read them again when the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putString("deviceName", name);
        args.putInt("nameMaxLength", length);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        deviceName = args.getString("deviceName");
        // A missing argument gives 30, and the next line turns any limit of 0 or below into 30 as
        // well.
        maxLength = args.getInt("nameMaxLength", 30);
        if (maxLength <= 0) maxLength = 30;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNameEdit();
    }

    private void initNameEdit() {
        // OK is taken to be the first item of menu_ok. It stays disabled until the watcher below
        // sees an edit.
        MenuItem confirm = mToolbar.getMenu().getItem(0);
        confirm.setEnabled(false);
        nameMaxNumTxt.setText(String.valueOf(maxLength));
        // This runs before the watcher is added, so a preset name does not change the counter or
        // enable OK. The counter keeps showing the full limit until the first edit.
        nameEdit.setText(deviceName);
        // Selecting the existing name lets typing replace it in one step.
        if (!TextUtils.isEmpty(deviceName)) nameEdit.selectAll();
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed length sets both outputs. With a limit of 30, "Lamp " gives len 4, a
                // counter of 26 and OK enabled, while an empty or all-space name gives len 0 and
                // disables OK.
                int len = nameEdit.getText().toString().trim().length();
                confirm.setEnabled(len != 0);
                nameMaxNumTxt.setText(String.valueOf(maxLength - len));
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
        if (item.getItemId() == R.id.menuOk) {
            Bundle bundle = new Bundle();
            // The returned name keeps any leading and trailing spaces.
            bundle.putString("deviceName", nameEdit.getText().toString());
            setFragmentResult(RESULT_OK, bundle);
            _mActivity.onBackPressed();
        }
        // Consumes every menu click, not just OK.
        return true;
    }
}
