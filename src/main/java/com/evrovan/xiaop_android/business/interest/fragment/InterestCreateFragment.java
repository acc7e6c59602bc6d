/*
 * Form for creating a group from a title and a description. Each text watcher shows the characters
 * left (10 for the title, 100 for the description) and then calls updateMenuStat. That method
 * enables the submit item only when both trimmed fields are non-empty. onSupportVisible runs the
 * same check when the page appears. Submitting calls createGroup with the raw text and the current
 * uid. mRequesting blocks a second submit until either callback clears it. A non-null result opens
 * the new group's InterestListFragment, and a null result shows a failure message.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_interest_create, menuResId = R.menu.menu_descs)
public class InterestCreateFragment extends ToolbarFragment {

    @BindView(R.id.titleEdit)
    EditText titleEdit;

    // 小组描述
    @BindView((R.id.descEdit))
    EditText descEdit;

    @BindView(R.id.titleText)
    TextView titleText;

    @BindView(R.id.descText)
    TextView descText;

    // True while a create request is in flight.
    private boolean mRequesting;

    public static InterestCreateFragment newInstance() {
        InterestCreateFragment fragment = new InterestCreateFragment();

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Remaining count is 10 minus the length and can go negative: 12 characters shows
                // -2. It is only a display.
                titleText.setText(String.valueOf(10 - len));

                updateMenuStat();
            }
        });

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Same counter with a budget of 100; 105 characters shows -5.
                descText.setText(String.valueOf(100 - len));

                updateMenuStat();
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Re-checks the submit item whenever the page becomes visible, so its state matches text
        // that was already entered.
        updateMenuStat();
    }

    private void updateMenuStat(){
        // Text changes that arrive before the toolbar exists are skipped; the next call to this
        // method picks them up.
        if (mToolbar != null) {
            MenuItem item = mToolbar.getMenu().findItem(R.id.menuSubmit);

            String title = titleEdit.getText().toString().trim();
            String descs = descEdit.getText().toString().trim();

            // Fields that hold only whitespace count as empty, so the submit item stays disabled.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(descs)) {
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menuSubmit:
                // A tap during a pending request is dropped but still reported as handled.
                if (mRequesting) {
                    break;
                }
                // The raw, untrimmed text is sent, even though the enable check used trimmed text.
                String title = titleEdit.getText().toString();
                String descs = descEdit.getText().toString();

                requestCreate(title, descs);
                break;

            default:
                // Items other than submit are left to the base class.
                ret = super.onMenuItemClick(item);
                break;
        }

        return ret;
    }

    private void requestCreate(String title, String descs) {
        // Set before subscribing and cleared in both the success and error callbacks.
        mRequesting = true;
        XiaopServiceWrapper.getDefault().createGroup(2, 0,
                title, descs, GlobalVars.uid())
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((createGroup) -> {
                    // Cleared before the try, so an exception during navigation still allows
                    // another submit.
                    mRequesting = false;
                    try {
                        if (createGroup != null) {
                            startFragmentWithPop(InterestListFragment.newInstance(createGroup.sid, createGroup.name));
                        } else {
                            // A null result is treated as failure, and the message says creation
                            // failed.
                            showMessage("创建失败");
                        }
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, (throwable) -> {
                    // Clearing the flag on error lets the user submit again.
                    mRequesting = false;
                    SogouPlus.onException(throwable);
                });
    }
}
