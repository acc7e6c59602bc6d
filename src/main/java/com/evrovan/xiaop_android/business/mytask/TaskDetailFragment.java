/*
 * Shows the detail of one task, identified by the "id" argument, in a RecyclerView backed by
 * TaskInfoAdapter, and lets the user post comments with @-mentions, edit the task and finish it.
 * loadData fetches the task and copies its title, description, deadline, owner and parent id into
 * local fields. saveData compares those fields with the adapter's bean and calls updateTask only
 * when one differs, then reloads. A TextWatcher on the input watches for '@' and opens a contact
 * picker with request code 777. onFragmentResult turns the picked contacts into "@Name " text and
 * atIds entries, and treats any other request code as an owner change. EventBus registration
 * follows the fragment's visibility.
 */
package com.evrovan.xiaop_android.business.mytask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;

import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.message.controller.LocalContactSelectFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.mytask.adapter.TaskInfoAdapter;
import com.evrovan.xiaop_android.mytask.event.ClearFocusEvent;
import com.evrovan.xiaop_android.mytask.event.OwnerChangeEvent;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.ui_component.AndroidActionSheetFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_taskdetail, titleResId = R.string.my_task)
public class TaskDetailFragment extends ToolbarFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.task_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.edit_publish_content)
    public EditText edittext;
    /**
     * Parent task id taken from the loaded detail; 0 means no parent, so the toolbar action sheet
     * then has no "view parent" item.
     */
    public int mPid = 0;
    /**
     * Id of the shown task, read from the arguments in onCreate and passed to every server call
     * here.
     */
    public int mId = 0;
    /**
     * Set by onKeyboardHided: true while the soft keyboard is reported shown, false once it is
     * hidden.
     */
    public boolean isEditing = false;
    /**
     * Cleared when the first load finishes, whether it succeeds or fails, so onSupportVisible does
     * not start a second load while the one from onViewCreated is still running.
     */
    private boolean isFirstRefresh = true;
    /**
     * When set, leaving this screen (back arrow or a finished task) pops back to WebViewFragment
     * instead of popping only this fragment.
     */
    private boolean fromWebView = false;
    private static final int REQUEST_PAGE_SIZE = 20;
    private TaskInfoAdapter taskInfoAdapter;

    /**
     * Maps each mentioned display name to its contact; insertion order sets the order of ids sent
     * with a comment. Because the key is the name, two contacts sharing a name keep only the first
     * one added.
     */
    public LinkedHashMap<String, ContactData> atIds = new LinkedHashMap<String, ContactData>();
    /**
     * Contacts handed to the picker as already selected, rebuilt from atIds before the picker
     * opens and after a whole mention is deleted.
     */
    private ArrayList<ContactData> selectedContacts = new ArrayList<>();
    // Position of the '@' that opened the contact picker.
    private int mAtPos = -1;
    /**
     * title, des, deadTime and ownerUid are local editable copies of the task fields; saveData
     * sends them only when they differ from the adapter's current bean.
     */
    private String title;
    private String des;
    private long deadTime;
    private String ownerUid;

    public static TaskDetailFragment newInstance(int id) {
        TaskDetailFragment frag = new TaskDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Without this overload the "fromWebview" key is absent, and Bundle.getBoolean then yields
     * false.
     */
    public static TaskDetailFragment newInstance(int id, boolean fromWebView) {
        TaskDetailFragment frag = new TaskDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putBoolean("fromWebview",fromWebView);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = mArguments.getInt("id");
        fromWebView = mArguments.getBoolean("fromWebview");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        initEditText();
        loadData();
    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0,"任务详情",true);
        // The back arrow either returns to the WebViewFragment the task was opened from or just
        // pops this screen.
        mToolbar.setNavigationOnClickListener(v -> {
            if (fromWebView){
                popTo(WebViewFragment.class,false);
            }else {
                pop();
            }
        });
    }

    /**
     * Key under which a contact picker result bundle carries the chosen ArrayList of ContactData.
     */
    public static final String KEY_SELECT_RESULT = "select_result";

    private void initRecyclerView() {
        taskInfoAdapter = new TaskInfoAdapter(this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(taskInfoAdapter);

        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initEditText() {
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The old text and the replaced range are kept so afterTextChanged can detect a
                // one-character deletion and see what was removed.
                beforeTxt = s.toString();
                before_start = start;
                before_count = count;
                before_after = after;
            }

            int onChange_start;
            int onChange_before;
            int onChange_count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onChange_start = start;
                onChange_before = before;
                onChange_count = count;
            }

            String beforeTxt;
            private int before_start;
            private int before_count;
            private int before_after;
            private String afterTxt;
            private Editable mEditable;

            @Override
            public void afterTextChanged(Editable s) {
                mEditable = s;
                afterTxt = s.toString();
                // A count of 1 means exactly one character was inserted at onChange_start, so the
                // character at that index is the one just typed.
                if (onChange_count == 1) {
                    char changeTxt = s.charAt(onChange_start);
                    if (changeTxt == '@') {
                        boolean isPopupContactSelect = false;
                        if (mEditable.length() == 1) {
                            isPopupContactSelect = true;
                        }
                        // The selector opens when the text is exactly "@", or when the typed '@'
                        // has a space before it.
                        if (mEditable.length() > 1) {//不是第一位输入的
                            int loastAtPos = onChange_start;
                            if (loastAtPos > 0 && mEditable.charAt(loastAtPos - 1) == ' ') {
                                isPopupContactSelect = true;
                            }
                        }

                        if (isPopupContactSelect) {
                            // 获得匹配引用 的 正则表达式
                            String regEx = "@([^ ]+)\\s";

                            Pattern pattern = Pattern.compile(regEx);
                            Matcher matcher = pattern.matcher(mEditable.toString());

                            // Rebuilds atIds so it keeps only names still present in the text as
                            // complete mentions, in their text order.
                            LinkedHashMap<String, ContactData> tmp = new LinkedHashMap<String, ContactData>();
                            while (matcher.find()) {
                                String name = matcher.group(1);
                                if (atIds.containsKey(name)) {
                                    tmp.put(name, atIds.get(name));
                                }
                            }
                            atIds.clear();
                            atIds = tmp;

                            List<ContactData> selectedList = new LinkedList<>();
                            Iterator<Map.Entry<String, ContactData>> iter = atIds.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry<String, ContactData> entry = iter.next();
                                ContactData val = entry.getValue();
                                // Every remaining mention is passed to the picker with canSelect
                                // false and selected true.
                                val.setCanSelect(false);
                                val.setSelected(true);
                                selectedList.add(val);
                            }
                            selectedContacts = new ArrayList<>(selectedList);
                            // Remembered so onFragmentResult can replace this exact '@' even if
                            // more text was added after it.
                            mAtPos = onChange_start;
                            LocalContactSelectFragment localContactSelectFragment =
                                    LocalContactSelectFragment.newInstance(selectedContacts, true, "选择负责人");
                            // Request code 777 sends the result to the mention branch of
                            // onFragmentResult rather than the owner-change branch.
                            startFragmentForResult(localContactSelectFragment, 777);
                        }
                    }
                }

                // after == 0 with count == 1 means a single character was deleted, typically by
                // backspace.
                if (before_after == 0 && before_count == 1) {
                    // Cuts the old text right after the deleted character, so the substring taken
                    // below ends with that character.
                    beforeTxt = beforeTxt.substring(0, before_start + before_count);
                    int loastAtPos = mEditable.toString().lastIndexOf('@');
                    if (loastAtPos != -1) {
                        // Only deletions after the last '@' still in the text are checked, so only
                        // the last mention can be removed as a whole.
                        if (before_start > loastAtPos) {
                            String subStr = beforeTxt.substring(loastAtPos, before_start + before_count);
                            // 获得匹配引用 的 正则表达式
                            String regEx = "@([^ ]+)\\s";

                            Pattern pattern = Pattern.compile(regEx);
                            Matcher matcher = pattern.matcher(subStr);

                            if (matcher.find()) {
                                String name = matcher.group(1);
                                if (atIds.containsKey(name)) {
                                    String willReplaceStr = matcher.group(0);

                                    // Equal lengths mean the deleted character was the whitespace
                                    // closing the mention. Example: backspace at index 7 of "hi
                                    // @Ann " gives subStr "@Ann ", which equals the match; the
                                    // remaining "@Ann" at indexes 3 to 6 is then deleted, leaving
                                    // "hi ".
                                    if (subStr.length() == willReplaceStr.length()) {
                                        //是一个整体删除全部
                                        s.delete(loastAtPos, before_start);

                                        //删除被删除的键值对
                                        atIds.remove(name);

                                        //重新生成键值对
                                        selectedContacts.clear();
                                        Iterator<Map.Entry<String, ContactData>> iter = atIds.entrySet().iterator();
                                        while (iter.hasNext()) {
                                            Map.Entry<String, ContactData> entry = iter.next();
                                            ContactData val = entry.getValue();
                                            selectedContacts.add(val);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (mEditable.length() == 0) {
                    atIds.clear();
                }
            }
        });


        // The keyboard's action key posts the comment through the listener below.
        edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edittext.setOnEditorActionListener((v, actionId, event) -> {
            // Only DONE and SEND are consumed; returning false for other actions leaves them to
            // the default handling.
            boolean isHandled = (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND);
            if (isHandled) {
                // Joins the mentioned contacts' ids with commas, e.g. ids 12 and 34 give "12,34";
                // with no mentions the string is empty.
                StringBuffer sb = new StringBuffer();
                Iterator<Map.Entry<String, ContactData>> iter = atIds.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, ContactData> entry = iter.next();
                    ContactData val = entry.getValue();
                    sb.append(val.getId()).append(",");
                }

                if (sb.length() > 0) {
                    //最后一个逗号删掉
                    if (sb.charAt(sb.length() - 1) == ',') {
                        sb.delete(sb.length() - 1, sb.length());
                    }
                }

                String strAtIds = sb.toString();

                showLoading();
                // The full input, including the "@Name " text, is sent together with the id list;
                // on success the input is cleared and the detail reloaded so the new comment
                // appears.
                XiaopServiceWrapper.getDefault().addMsgToTask(mId, edittext.getText().toString(), strAtIds)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseBean -> {
                            hideLoading();
                            try {
                                // A non-zero status is a server-side failure whose statusText is
                                // shown as is.
                                if (baseBean.status != 0) {
                                    showMessage(baseBean.statusText);
                                    return;
                                } else {
                                    edittext.setText("");
                                    loadData();
                                }
                            } catch (Exception e) {
                                showMessage(e.getMessage());
                                SogouPlus.onException(e);
                            }
                        }, e -> {
                            hideLoading();
                            showMessage(e.getMessage());
                            SogouPlus.onException(e);
                        });
            }
            return isHandled;
        });
    }

    private void loadData() {
        // Offline, only a message is shown: no loading indicator starts and the adapter keeps its
        // old data.
        if (!AndroidUtils.isNetworkOK()) {
            showMessage("任务详情获取失败,请检查网络是否可用.");
            return;
        }
        showLoading();
        {
            XiaopServiceWrapper.getDefault().getTaskDetail(mId)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(outBean -> {
                        // Cleared in both callbacks so later visibility changes trigger reloads
                        // even after a failed first load.
                        isFirstRefresh = false;
                        hideLoading();
                        // A null result leaves the adapter and the local fields unchanged.
                        if (outBean == null)
                            return;
                        try {
                            // Replacing the bean and then the local copies makes both equal, so a
                            // saveData call right after a load sends nothing.
                            taskInfoAdapter.taskInfoBean = outBean;
                            taskInfoAdapter.notifyDataSetChanged();

                            title = outBean.getTask().getName();
                            des = outBean.getTask().getDescs();
                            deadTime = outBean.getTask().getDeadtime();
                            ownerUid = outBean.getTask().getOwner();
                            mPid = outBean.getTask().getPid();
                            // Runs after every load, but initToolbarMenu inflates only when
                            // menu_more is absent, so the action sheet items are fixed by the mPid
                            // of the first successful load.
                            initToolbarMenu();

                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }

                    }, e -> {
                        isFirstRefresh = false;
                        hideLoading();
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * Inflates the "more" menu once and wires it to an action sheet whose title row finishes the
     * task and whose optional single item opens the parent task.
     */
    private void initToolbarMenu() {
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menu_more);
        if (menuItem == null) {
            String[] menuItems;
            // With no parent the sheet has no items, leaving only the "完成任务" title row.
            if (mPid == 0) {
                menuItems = new String[0];
            } else {
                menuItems = new String[1];
                menuItems[0] = "查看父任务";
            }
            mToolbar.inflateMenu(R.menu.menu_more);
            String[] finalMenuItems = menuItems;
            // finalMenuItems exists because the lambda can capture only an effectively final
            // local.
            mToolbar.setOnMenuItemClickListener(item -> {
                AndroidActionSheetFragment.build(getFragmentManager())
                        .setChoice(AndroidActionSheetFragment.Builder.CHOICE.ITEM)
                        .setTitle("完成任务")
                        .setTag("MainActivity")
                        .setItems(finalMenuItems)
                        .setOnItemClickListener(new AndroidActionSheetFragment.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The sheet is popped first when it is on top of the stack;
                                // position is not checked because the list has at most one item.
                                if (getTopFragment() instanceof AndroidActionSheetFragment) {
                                    pop();
                                }
                                // The parent opens through the one-argument newInstance, so its
                                // back arrow pops normally even if this task came from a web view.
                                startFragment(newInstance(mPid));
                            }

                            @Override
                            public void onTitleClick() {
                                if (getTopFragment() instanceof AndroidActionSheetFragment) {
                                    pop();
                                }
                                finishTask();
                            }
                        })
                        .setOnDismissListener(() -> {
                            if (getTopFragment() instanceof AndroidActionSheetFragment) {
                                pop();
                            }
                        })
                        .show();

                // Returning false reports the menu click as not consumed.
                return false;
            });
        }

    }

    public void saveData() {
        // Nothing is saved before the first successful load has set the adapter's bean.
        if (taskInfoAdapter.taskInfoBean == null) {
            return;
        }
        // All four fields must match the loaded task to skip the request; any single difference
        // sends them all.
        if (deadTime == taskInfoAdapter.taskInfoBean.getTask().getDeadtime() && ownerUid.equals(taskInfoAdapter.taskInfoBean.getTask().getOwner())
                && title.equals(taskInfoAdapter.taskInfoBean.getTask().getName()) && des.equals(taskInfoAdapter.taskInfoBean.getTask().getDescs())) {
            return;
        }

        showLoading();
        // updateTask always receives all four values; on success loadData refreshes both the bean
        // and the local copies.
        XiaopServiceWrapper.getDefault().updateTask(mId, des, title, deadTime, ownerUid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    hideLoading();
                    try {
                        if (baseBean.status != 0) {
                            showMessage(baseBean.statusText);
                            return;
                        } else {
                            loadData();
                        }
                    } catch (Exception e) {
                        showMessage(e.getMessage());
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    hideLoading();
                    showMessage(e.getMessage());
                    SogouPlus.onException(e);
                });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Registration here and unregistration in onSupportInvisible keep the subscriber paired
        // with visibility, so events arrive only while this screen is shown.
        EventBus.getDefault().register(this);
        // Later returns to this screen, such as coming back from another fragment, reload the
        // task.
        if (!isFirstRefresh) {
            loadData();//刷新
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter release the view holders it registered.
        taskInfoAdapter.unRegisterViewHolder();
    }

    /**
     * A new deadline is sent at once through saveData, unlike chagneTitle and changeDes, which
     * only update the field until the next saveData call.
     */
    public void changeTime(long deadTime) {
        this.deadTime = deadTime;
        saveData();
    }

    public void chagneTitle(String title) {
        this.title = title;
    }

    public void changeDes(String des) {
        this.des = des;
    }

    /**
     * Marks the task done on the server; on success it leaves the screen the same way the back
     * arrow does.
     */
    private void finishTask() {
        showLoading();
        XiaopServiceWrapper.getDefault().finishTask(mId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    hideLoading();
                    try {
                        if (baseBean.status != 0) {
                            showMessage(baseBean.statusText);
                            return;
                        } else {
                            if (fromWebView) {
                                popTo(WebViewFragment.class, false);
                            }else {
                                pop();
                            }
                        }
                    } catch (Exception e) {
                        showMessage(e.getMessage());
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    hideLoading();
                    showMessage(e.getMessage());
                    SogouPlus.onException(e);
                });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored and leave the
        // typed '@' in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 777) {
                //如果此时输入框里还有@符号则将其清除掉
                String curTxt = edittext.getText().toString();
                // Uses the remembered position if it still holds '@'; otherwise it falls back to
                // the last '@' in the text. Example: "hi @" with mAtPos 3 gives 3.
                int loastAtPos = (mAtPos >= 0 && mAtPos < curTxt.length() && curTxt.charAt(mAtPos) == '@') ? mAtPos : curTxt.lastIndexOf('@');
                //@的字符串转移
                if (resultCode == RESULT_OK){
                    StringBuffer sb = new StringBuffer();
                    selectedContacts = (ArrayList<ContactData>) data.getSerializable(KEY_SELECT_RESULT);
                    if (selectedContacts != null) {
                        for (ContactData contactData : selectedContacts) {
                            // The first contact stored under a name is kept, but "@Name " text is
                            // still appended for every picked contact.
                            if (!atIds.containsKey(contactData.getName())) {
                                atIds.put(contactData.getName(), contactData);
                            }
                            sb.append("@").append(contactData.getName()).append(" ");
                        }
                    }
                    // The single '@' is replaced by the built text; picking Ann and Bob turns "hi
                    // @" into "hi @Ann @Bob ".
                    edittext.getText().delete(loastAtPos, loastAtPos + 1);
                    edittext.getText().insert(loastAtPos, sb.toString());
                }
            }else {
                // Any request code other than 777 is treated as an owner choice; mention state is
                // not touched here.
                List<ContactData> tmpContact = new ArrayList<>();
                List<ContactData> selectedContact = (ArrayList<ContactData>) data.getSerializable(KEY_SELECT_RESULT);
                if(selectedContact != null){
                    for (ContactData tmp : selectedContact) {
                        // Each picked contact posts an OwnerChangeEvent with its name, sets
                        // ownerUid and calls saveData, so with several contacts the last id is the
                        // one left in ownerUid.
                        OwnerChangeEvent ownerChangeEvent = new OwnerChangeEvent();
                        ownerChangeEvent.setName(tmp.getName());
                        EventBus.getDefault().post(ownerChangeEvent);
                        ownerUid = tmp.getId();
                        saveData();//更新到服务器
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once; loadData shows its own loading indicator instead.
        mRefreshLayout.setRefreshing(false);
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardHided(KeyboardEvent event) {
        // A hidden keyboard ends editing and posts a ClearFocusEvent carrying this task's id; a
        // shown keyboard only marks editing as active.
        if (!event.isKeyboardShow) {
            isEditing = false;
            //两个页面接着传递消息
            ClearFocusEvent clearFocusEvent = new ClearFocusEvent();
            clearFocusEvent.setId(mId);
            EventBus.getDefault().post(clearFocusEvent);
        } else {
            isEditing = true;
        }
    }
}
