/*
 * Lets the current user change their nickname in one group. The factory stores the group id and
 * the current nickname in the arguments, and onCreate copies them into fields. Once the view
 * exists, the nickname fills the edit box. The toolbar OK item checks the input and sends it to
 * the server on an IO thread. On success it updates the local member row, posts an
 * UpdateGroupNickNameEvent carrying the group id and new name, and closes the page.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.event.UpdateGroupNickNameEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.BuddyInGroup;
import com.evrovan.xiaop_android.global.GlobalVars;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_group_nick_name)
public class GroupNickNameFragment extends ToolbarFragment {

    @BindView(R.id.edt_groupNickName)
    EditText edtGroupNickName;

    @BindView(R.id.groupNickNameNote)
    TextView groupNickNameNote;

    private static final String KEY_GID = "gid";

    private static final String KEY_GROUP_NICK_NAME = "groupNickName";

    /**
     * Group id, used both for the server call and for the local member lookup.
     */
    private String mGid;

    /**
     * Initial text only; the value that is saved is read from the edit box when OK is tapped.
     */
    private String mGroupNickName;

    public static GroupNickNameFragment newInstance(String gid,String groupNickName) {
        GroupNickNameFragment frag = new GroupNickNameFragment();
        Bundle args = new Bundle();
        args.putString(KEY_GID, gid);
        args.putString(KEY_GROUP_NICK_NAME, groupNickName);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so both values are ready before onViewCreated fills the edit box.
        mGid = mArguments.getString(KEY_GID);
        mGroupNickName = mArguments.getString(KEY_GROUP_NICK_NAME);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGroupNickNameEdit();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0,"我在本群的昵称",true);
        mToolbar.inflateMenu(R.menu.menu_ok);
        mToolbar.setOnMenuItemClickListener(item -> {
            String groupNickName = edtGroupNickName.getText().toString();
            // Whitespace-only input is rejected: "  " is not empty but trims to "", so a toast is
            // shown and returning true consumes the tap without any request.
            if(!TextUtils.isEmpty(groupNickName) && TextUtils.isEmpty(groupNickName.trim())){
                ToastUtils.toast("输入内容不能为空");
                return true;
            }
            // Completely empty input is not rejected; it resets the group nickname to the user's
            // own name.
            if(TextUtils.isEmpty(groupNickName)){
                groupNickName = GlobalVars.name();
            }
            // Effectively final copy, since groupNickName was reassigned above and the lambdas
            // below capture it.
            String finalGroupNickName = groupNickName;
            // The request runs on the IO scheduler, and results come back on the main thread so
            // views and pop() are touched only there.
            XiaopServiceWrapper.getDefault().setNickName(mGid,groupNickName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBean -> {
                        try {
                            // Status 0 means success; any other status shows the server's
                            // statusText and keeps the page open for another try.
                            if (baseBean.status == 0) {
                                BuddyInGroup buddyInGroup = BuddyInGroup.getBuddyInGroupBySidAndUserID(mGid, GlobalVars.uid());
                                // The local member row may be missing; the event is still posted
                                // and the page still closes.
                                if (buddyInGroup != null) {
                                    buddyInGroup.setName(finalGroupNickName);
                                    BuddyInGroup.addOrUpdateBuddyInGroup(buddyInGroup);
                                }
                                EventBus.getDefault().post(new UpdateGroupNickNameEvent(mGid,finalGroupNickName));
                                pop();
                            }else{
                                showMessage(baseBean.statusText);
                            }
                        }catch (Exception e){
                            // A failure while handling a successful reply is only reported, not
                            // shown to the user.
                            SogouPlus.onException(e);
                        }
                    },e -> {
                        // A request error is reported and its message shown; the page stays open.
                        SogouPlus.onException(e);
                        showMessage(e.getMessage());
                    });
            return true;
        });
    }

    private void initGroupNickNameEdit(){
        edtGroupNickName.setText(mGroupNickName);
        edtGroupNickName.requestFocus();
        // Puts the cursor after the prefilled nickname so typing continues at its end.
        edtGroupNickName.setSelection(edtGroupNickName.getText().length());
    }
}
