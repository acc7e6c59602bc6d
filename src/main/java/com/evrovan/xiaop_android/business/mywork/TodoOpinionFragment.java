/*
 * Fragment screen where the user types an opinion on a to-do item, can pick people to @-mention in
 * a web-page contact selector, and sends the text. It is built from an OpinionBean stored by
 * newInstance and read back in onCreate, and onViewCreated applies that bean's hint and title and
 * may open the selector at once. Sending calls no network API here: it posts an
 * OpinionControlEvent on EventBus with mention uids put before the text, shows loading, and waits
 * for a WebpageCreateElementEvent of type 9 whose result either closes the screen or shows an
 * error. selectedUsers is shared by the selector call, its result and the send step.
 */
package com.evrovan.xiaop_android.business.mywork;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.mywork.event.OpinionControlEvent;
import com.evrovan.xiaop_android.business.mywork.event.WebpageCreateElementEvent;
import com.evrovan.xiaop_android.business.mywork.jsinterface.XiaopTodoAPI;
import com.evrovan.xiaop_android.business.mywork.model.OpinionBean;
import com.evrovan.xiaop_android.business.mywork.model.OpinionResultBean;
import com.evrovan.xiaop_android.business.mywork.model.UserSelectBackBean;
import com.evrovan.xiaop_android.business.mywork.model.UserSelectBean;
import com.evrovan.xiaop_android.config.XiaopVersions;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(id = R.layout.fragment_todo_opinion, eventBusType = Init.EventType.VISIBLE)
public class TodoOpinionFragment extends ToolbarFragment {

    /**
     * Request code that links startFragmentForResult in selectPeople to the matching branch in
     * onFragmentResult.
     */
    private static final int REQUEST_HANDLERS = 10001;
    public final static String INTENT_KEY_SUBMIT_OPINION = "submit_opinion";


    @BindView(R.id.opinion_input)
    EditText mOpinionView;
    @BindView(R.id.atContacts)
    TextView atContacts;

    private OpinionBean opinionBean;
    private List<UserSelectBean.User> selectedUsers = new LinkedList<>();

    private String mCode;
    private XiaopTodoAPI api;

    private boolean mIsSubmitOpinion;

    public static TodoOpinionFragment newInstance(OpinionBean opinionBean) {

        Bundle args = new Bundle();
        // The key "opinion" must match the one read back in onCreate.
        args.putSerializable("opinion", opinionBean);
        TodoOpinionFragment fragment = new TodoOpinionFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later methods dereference opinionBean without a null check, so the fragment relies on
        // being created through newInstance.
        opinionBean = (OpinionBean) mArguments.getSerializable("opinion");
        api = new XiaopTodoAPI(new WeakReference<>(this));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOpinionView.setHint(opinionBean.getPlaceholder());
        setTitle(0, opinionBean.getTitle(), true);
        // When the bean asks for it, the selector opens as soon as the view exists, before the
        // user types anything.
        if (opinionBean.isDefaultAt()) {
            selectPeople();
        }

        //监听评论变化
        mOpinionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The first toolbar menu item, the send button inflated in initToolBar, is
                    // enabled only while the field has text, so deleting the last character
                    // disables it again. An exception here, for example when the menu has no item
                    // yet, is passed to the exception hook and not rethrown.
                    if (s.toString().length() > 0) {
                        mToolbar.getMenu().getItem(0).setEnabled(true);
                    } else {
                        mToolbar.getMenu().getItem(0).setEnabled(false);
                    }
                } catch (Exception e) {
                    SogouPlus.onException(e);
                }

            }
        });
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        mToolbar.setNavigationOnClickListener(view -> {
            // Going back posts an OpinionControlEvent with true and empty text first, so a
            // listener hears of it before the screen closes.
            EventBus.getDefault().post(new OpinionControlEvent(true, ""));
            _mActivity.onBackPressed();
        });

        mToolbar.inflateMenu(R.menu.menu_submit);
        mToolbar.setOnMenuItemClickListener(this);
        // The send button starts disabled because the input starts empty, and the text watcher
        // enables it later.
        mToolbar.getMenu().getItem(0).setEnabled(false);
        MenuItem item = mToolbar.getMenu().findItem(R.id.menuOk);
        item.setTitle(getString(R.string.send));

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item click sends, because the item id is not checked.
        String comment = mOpinionView.getText().toString();
        sendComment(comment);
        return true;
    }

    private void sendComment(String comment) {
        // Mentions are encoded by uid ahead of the text. For example, users with uids u1 and u2
        // and the comment "ok" give "@u1 @u2 ok".
        StringBuilder stringBuilder = new StringBuilder();
        for (UserSelectBean.User contact : selectedUsers) {
            stringBuilder.append("@").append(contact.getUid()).append(" ");
        }
        stringBuilder.append(comment);

        EventBus.getDefault().post(new OpinionControlEvent(false, stringBuilder.toString()));

        // Loading stays visible until onWebpageCreateElement pops the screen on success or hides
        // it on failure.
        showLoading();
    }

    /**
     * 选取@的人
     */
    @OnClick(R.id.opinion_select_people)
    public void selectPeople() {
        // Does nothing when the bean does not allow mentions, and that includes the automatic call
        // from onViewCreated.
        if (opinionBean.isAtable()) {
            // The current selection is sent to the selector page as JSON, along with the bean, so
            // earlier choices can be carried into it.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            String selected = gson.toJson(selectedUsers);
            ContactSelectWebviewFragment fragment = ContactSelectWebviewFragment.newInstance(
                    XiaopVersions.getToDoLeaveWordUrl() + "/pub/nova/components/user-select.html", opinionBean, selected);
            startFragmentForResult(fragment, REQUEST_HANDLERS);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_HANDLERS with a non-null "result" bean changes state, so
        // cancelling the selector keeps the earlier selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_HANDLERS) {
                UserSelectBackBean backBean = (UserSelectBackBean) data.getSerializable("result");
                if (backBean != null) {
                    // Clearing first makes the returned list replace the selection instead of
                    // adding to it.
                    selectedUsers.clear();
                    insertAtPeople(backBean.getData());
                }
            }
        }
    }

    private void insertAtPeople(List<UserSelectBean.User> contacts) {
        StringBuilder stringBuilder = new StringBuilder();
        // The label shows "@name " for each user, while sendComment writes uids. Both read
        // selectedUsers in the same order.
        for (UserSelectBean.User contact : contacts) {
            selectedUsers.add(contact);
            stringBuilder.append("@").append(contact.getName()).append(" ");
        }
        String text = stringBuilder.toString();
        atContacts.setText(text);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebpageCreateElement(WebpageCreateElementEvent event) {
        // Only event type 9 is handled and other types are ignored. Its bean is cast to
        // OpinionResultBean without a type check.
        switch (event.getType()) {
            case 9:
                OpinionResultBean opinionResultBean = (OpinionResultBean) event.getBean();
                if (opinionResultBean.isResult()) {
                    pop();
                } else {
                    hideLoading();
                    showMessage("提交出错了");
                }
                break;
        }
    }

}
