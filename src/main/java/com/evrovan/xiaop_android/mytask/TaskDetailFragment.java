/*
 * Shows one task's detail as a list and lets the user edit its deadline, owner, title and
 * description, post comments with @-mentions, open the parent task or finish the task. onCreate
 * reads the task id from the arguments. Each time the fragment becomes visible, loadData fetches
 * the detail into the adapter and caches the editable fields and parent id, and saveData sends an
 * update only when a cached field differs from the loaded task. A text watcher on the comment box
 * opens a contact picker when a fresh '@' is typed; onFragmentResult writes "@name " tokens and
 * fills atIds, whose ids are sent as a comma list with the comment. Each successful server change
 * calls setResult for the caller and then reloads the detail.
 */
package com.evrovan.xiaop_android.mytask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.message.controller.LocalContactSelectFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.mytask.adapter.TaskInfoAdapter;
import com.evrovan.xiaop_android.mytask.event.ClearFocusEvent;
import com.evrovan.xiaop_android.mytask.event.OwnerChangeEvent;
import com.evrovan.xiaop_android.mytask.model.ResultBean;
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

    /**
     * Bundle key under which both contact pickers return their list of ContactData.
     */
    public static final String KEY_SELECT_RESULT = "select_result";
    private static final int REQUEST_PAGE_SIZE = 20;
    /**
     * Tracks the soft keyboard through KeyboardEvent: true while it is shown.
     */
    public boolean isEditing = false;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.task_list)
    RecyclerView mRecyclerView;
    private TaskInfoAdapter taskInfoAdapter;
    private boolean isFirstRefresh = true;
    @BindView(R.id.edit_publish_content)
    public EditText edittext;

    /**
     * When true, the back arrow and a finished task return to WebViewFragment instead of popping a
     * single fragment.
     */
    private boolean fromWebView = false;

    /**
     * When non-empty, setResult returns this string along with a JSON state instead of the plain
     * "edit" result.
     */
    private String callback;

    /**
     * deadTime, ownerUid, title and des are working copies of the task. loadData overwrites them
     * from the server, the change methods edit them, and saveData compares them with the loaded
     * task.
     */
    private long deadTime;
    private String ownerUid;
    private boolean modify = false;
    private String title;
    private String des;

    //当前所有@的联系人，名字 -> 联系人
    public LinkedHashMap<String, ContactData> atIds = new LinkedHashMap();
    /**
     * Parent task id from the last load; 0 means the task has no parent, and the toolbar sheet
     * then offers no items.
     */
    public int mPid = 0;
    /**
     * Id of the shown task, read from the "id" argument and used in every server call.
     */
    public int mId = 0;
    /**
     * Contacts passed to the mention picker as already chosen; it is rebuilt from atIds before the
     * picker opens and after a mention is deleted.
     */
    private ArrayList<ContactData> selectedContacts = new ArrayList<>();
    // Position of the '@' that opened the contact picker.
    private int mAtPos = -1;

    /**
     * The menu is inflated only when menu_more is not yet present, so the sheet's items are fixed
     * by mPid at the first call after a load. Later loads find the item and change nothing.
     */
    private void initToolbarMenu() {
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menu_more);

        if (menuItem == null) {
            String[] menuItems;

            if (mPid == 0) {
                menuItems = new String[0];
            } else {
                menuItems = new String[]{"查看父任务"};
            }

            mToolbar.inflateMenu(R.menu.menu_more);
            String[] finalMenuItems = menuItems;
            // Any toolbar item opens the action sheet. Its title ("finish task") finishes the
            // task, and its only possible item ("view parent task") opens the parent.
            mToolbar.setOnMenuItemClickListener(item -> {
                AndroidActionSheetFragment.build(getFragmentManager())
                        .setChoice(AndroidActionSheetFragment.Builder.CHOICE.ITEM)
                        .setTitle("完成任务")
                        .setTag("MainActivity")
                        .setItems(finalMenuItems)
                        .setOnItemClickListener(new AndroidActionSheetFragment.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The sheet is itself pushed as a fragment, so it is popped only
                                // while it is on top; otherwise pop() would close this detail
                                // screen instead.
                                if (getTopFragment() instanceof AndroidActionSheetFragment) {
                                    pop();
                                }
                                // Only one item can exist, so any position opens the detail of
                                // parent mPid.
                                start(TaskDetailFragment.newInstance(mPid));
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
                        }).show();
                // Returning false leaves the click unconsumed by this listener.
                return false;
            });
        }
    }

    /**
     * Without these arguments, fromWebview reads back as false and callback as null in onCreate.
     */
    public static TaskDetailFragment newInstance(int id) {
        TaskDetailFragment frag = new TaskDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        frag.setArguments(bundle);
        return frag;
    }

    public static TaskDetailFragment newInstance(int id, boolean fromWebView) {
        TaskDetailFragment frag = new TaskDetailFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("id", id);
        bundle.putBoolean("fromWebview", fromWebView);
        frag.setArguments(bundle);
        return frag;
    }

    public static TaskDetailFragment newInstance(int id, boolean fromWebView, String callback) {
        TaskDetailFragment frag = new TaskDetailFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("id", id);
        bundle.putBoolean("fromWebview", fromWebView);
        bundle.putString("callback", callback);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taskInfoAdapter = new TaskInfoAdapter(this);

        // Assumes the fragment was built by a newInstance overload; getArguments() is dereferenced
        // without a null check.
        mId = getArguments().getInt("id");
        fromWebView = getArguments().getBoolean("fromWebview");

        callback = getArguments().getString("callback");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        setTitle(0, "任务详情", true);

        // Back navigation mirrors finishTask: either back to the web view or a single pop.
        mToolbar.setNavigationOnClickListener((view) -> {
            if (fromWebView) {
                popTo(WebViewFragment.class, false);
            } else {
                pop();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardHided(KeyboardEvent event) {
        // When the keyboard hides, a ClearFocusEvent carrying this task id is posted so receivers
        // for this task can drop their input focus.
        if (!event.isKeyboardShow) {
            //键盘隐藏了
            isEditing = false;
            ClearFocusEvent clearFocusEvent = new ClearFocusEvent();
            clearFocusEvent.setId(mId);
            EventBus.getDefault().post(clearFocusEvent);
        } else {
            isEditing = true;
        }
    }

    /**
     * Sends an update only if a detail is loaded and at least one of the four cached fields
     * differs from it. title, des and ownerUid have equals called on them, so they must already
     * hold values from a load. For example, changeTime with a new deadline makes the first test
     * differ and sends all four fields.
     */
    public void saveData() {
        if (taskInfoAdapter.taskInfoBean != null && (deadTime != taskInfoAdapter.taskInfoBean.getTask().getDeadtime() || !ownerUid.equals(taskInfoAdapter.taskInfoBean.getTask().getOwner()) || !title.equals(taskInfoAdapter.taskInfoBean.getTask().getName()) || !des.equals(taskInfoAdapter.taskInfoBean.getTask().getDescs()))) {
            showLoading();
            XiaopServiceWrapper.getDefault().updateTaskNew(mId, des, title, deadTime, ownerUid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBean -> {
                        hideLoading();
                        try {
                            if (baseBean.status != 0) {
                                showMessage(baseBean.statusText);
                            } else {
                                // Reloading on success refreshes both the list and the cached
                                // fields, so the next comparison starts from the saved values.
                                setResult();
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

    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Registered only while visible, so keyboard events reach this fragment only while it is
        // shown.
        EventBus.getDefault().register(this);

        // Reloads on every return to visibility, for example after a picker closes or a parent
        // detail is popped.
        loadData();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(taskInfoAdapter);
        // Pull-to-refresh calls onRefresh below.
        mRefreshLayout.setOnRefreshListener(this);

        // 监听EditText输入行为，弹出选择框
        edittext.addTextChangedListener(new TextWatcher() {

            // beforeTextChanged 的 start
            private int before_start;

            // beforeTextChanged 的 count
            private int before_count;

            // beforeTextChanged 的 after
            private int before_after;

            // onTextChanged 的参数
            private int onChange_start, onChange_before, onChange_count;

            // 变化前的字符串
            private String beforeTxt;

            // 变化后的字符串
            private String afterTxt;

            private Editable mEditable;


            // beforeTextChanged and onTextChanged only record their arguments; afterTextChanged
            // uses them to tell a one-character insert from a one-character deletion.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                // 记录变化前的字符串
                beforeTxt = charSequence.toString();
                before_start = start;
                before_count = count;
                before_after = after;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                onChange_start = start;
                onChange_before = before;
                onChange_count = count;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 将新的字符串赋值给全局的mEditable
                mEditable = editable;

                afterTxt = editable.toString();

                // 输入单个'@'时弹出联系人选择
                if (onChange_count == 1) {
                    char changeTxt = editable.charAt(onChange_start);
                    if (changeTxt == '@') {
                        boolean isPopupContactSelect = false;
                        // The picker opens only when the '@' is the whole text or follows a space.
                        // "hi @" opens it; "a@" does not. An '@' typed at index 0 in front of
                        // existing text also does not, because of the loastAtPos > 0 test.
                        if (mEditable.length() == 1) {
                            isPopupContactSelect = true;
                        }
                        if (mEditable.length() > 1) {
                            int loastAtPos = onChange_start;
                            if (loastAtPos > 0 && mEditable.charAt(loastAtPos - 1) == ' ') {
                                isPopupContactSelect = true;
                            }
                        }
                        if (isPopupContactSelect) {
                            // Prunes atIds to the names still present as "@name" followed by
                            // whitespace. In "@abc @x", abc is kept if known, and x is dropped
                            // because no whitespace follows it.
                            String regEx = "@([^ ]+)\\s";
                            Pattern pattern = Pattern.compile(regEx);
                            Matcher matcher = pattern.matcher(mEditable.toString());
                            LinkedHashMap<String, ContactData> tmp = new LinkedHashMap<>();
                            while (matcher.find()) {
                                String name = matcher.group(1);
                                if (atIds.containsKey(name)) {
                                    tmp.put(name, atIds.get(name));
                                }
                            }
                            atIds.clear();
                            atIds = tmp;
                            List<ContactData> selectedList = new LinkedList<ContactData>();
                            Iterator<Map.Entry<String, ContactData>> iter = atIds.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry<String, ContactData> entry = iter.next();
                                ContactData val = entry.getValue();
                                // Mentioned contacts are passed to the picker as selected and not
                                // selectable.
                                val.setCanSelect(false);
                                val.setSelected(true);
                                selectedList.add(val);
                            }
                            selectedContacts = new ArrayList<>(selectedList);

                            // Saved so onFragmentResult can replace this exact '@' even if other
                            // '@' characters follow it.
                            mAtPos = onChange_start;
                            LocalContactSelectFragment localContactSelectFragment = LocalContactSelectFragment.newInstance(selectedContacts, true, "选择负责人");
                            startFragmentForResult(localContactSelectFragment, 777);
                        }
                    }
                }


                // 删除单个字符时，整体删除最后一个@联系人
                if (before_after == 0 && before_count == 1) {
                    // 截取到被删除字符为止
                    beforeTxt = beforeTxt.substring(0, before_start + before_count);

                    // Example: in "hi @abc ", deleting the final space leaves "hi @abc", with the
                    // last '@' at 3 and before_start 7. subStr is "@abc ", which the pattern
                    // matches in full, so delete(3, 7) leaves "hi " and abc leaves atIds.
                    int loastAtPos = mEditable.toString().lastIndexOf('@');
                    if (loastAtPos != -1 && before_start > loastAtPos) {
                        String subStr = beforeTxt.substring(loastAtPos, before_start + before_count);
                        String regEx = "@([^ ]+)\\s";
                        Pattern pattern = Pattern.compile(regEx);
                        Matcher matcher = pattern.matcher(subStr);
                        if (matcher.find()) {
                            String name = matcher.group(1);
                            if (atIds.containsKey(name)) {
                                String willReplaceStr = matcher.group(0);
                                // The match must cover the whole substring, so a deletion inside a
                                // name or after trailing text removes only that character.
                                if (subStr.length() == willReplaceStr.length()) {
                                    // This delete re-enters the watcher. That nested pass sees a
                                    // four-character removal, so it only runs the empty-text
                                    // check.
                                    editable.delete(loastAtPos, before_start);
                                    atIds.remove(name);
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


                } else {
                    // Any edit other than a one-character deletion that leaves the text empty
                    // drops every mention.
                    if (mEditable.length() == 0) {
                        atIds.clear();
                    }
                }
            }
        });

        // 编辑框提交事件
        edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // On send or done, the mention ids are joined in atIds insertion order, for example ids 5
        // and 9 become "5,9", with an empty string when there are none.
        edittext.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                StringBuffer sb = new StringBuffer();
                Iterator<Map.Entry<String, ContactData>> iter = atIds.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, ContactData> entry = iter.next();
                    ContactData val = entry.getValue();
                    sb.append(val.getId());
                    sb.append(",");
                }
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                    sb.delete(sb.length() - 1, sb.length());
                }
                String strAtIds = sb.toString();

                showLoading();
                // The comment text goes up as typed, "@name " tokens included, next to the id
                // list.
                XiaopServiceWrapper.getDefault().addMsgToTaskNew(mId, edittext.getText().toString(), strAtIds)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseBean -> {
                            hideLoading();
                            try {
                                if (baseBean.status != 0) {
                                    showMessage(baseBean.statusText);
                                } else {
                                    setResult();
                                    // Clearing a text of more than one character reaches the
                                    // watcher's empty-text branch, which empties atIds.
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
                // Returning true consumes the editor action.
                return true;
            }
            return false;
        });

    }

    private void loadData() {
        // Without a network only a message is shown: no loading indicator, no request, and the
        // cached fields keep their previous values.
        if (!AndroidUtils.isNetworkOK()) {
            showMessage("任务详情获取失败,请检查网络是否可用.");
            return;
        }

        showLoading();
        XiaopServiceWrapper.getDefault().getTaskDetailNew(mId)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(outBean -> {
                    isFirstRefresh = false;
                    hideLoading();
                    if (outBean != null) {
                        try {
                            // The adapter reads taskInfoBean directly, and the notify redraws
                            // every row from the new bean.
                            taskInfoAdapter.taskInfoBean = outBean;
                            taskInfoAdapter.notifyDataSetChanged();
                            title = outBean.getTask().getName();
                            des = outBean.getTask().getDescs();
                            deadTime = outBean.getTask().getDeadtime();
                            ownerUid = outBean.getTask().getOwner();
                            // mPid must be set before initToolbarMenu, which chooses the sheet's
                            // items from it.
                            mPid = outBean.getTask().getPid();
                            initToolbarMenu();
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }
                }, (exception) -> {
                    isFirstRefresh = false;
                    hideLoading();
                    SogouPlus.onException(exception);
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view holders the adapter registered for this fragment.
        this.taskInfoAdapter.unRegisterViewHolder();
    }


    /**
     * Only a deadline change saves at once. Title and description changes stay local until the
     * next saveData, from a deadline or owner change.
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
     * Finishing does not reload: on success it reports the result and leaves this screen the same
     * way the back arrow does.
     */
    private void finishTask() {
        showLoading();
        XiaopServiceWrapper.getDefault().finishTaskNew(mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    hideLoading();
                    try {
                        if (baseBean.status != 0) {
                            showMessage(baseBean.statusText);
                        } else {
                            setResult();
                            if (fromWebView) {
                                popTo(WebViewFragment.class, false);
                            } else {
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
        if (resultCode == RESULT_OK) {
            // 777 is the mention picker. Every other request code is treated as the owner picker.
            if (requestCode == 777) {
                // The '@' that opened the picker is replaced by "@name " for every
                // chosen contact: "hi @" with abc and xyz picked becomes "hi @abc @xyz ".
                String curTxt = edittext.getText().toString();
                // The saved '@' position is used only if it still holds an '@'; otherwise the last
                // '@' in the text is used.
                int loastAtPos = (mAtPos >= 0 && mAtPos < curTxt.length() && curTxt.charAt(mAtPos) == '@') ? mAtPos : curTxt.lastIndexOf('@');
                if (resultCode == RESULT_OK) {
                    StringBuffer sb = new StringBuffer();
                    selectedContacts = (ArrayList<ContactData>) data.getSerializable(KEY_SELECT_RESULT);
                    if (selectedContacts != null) {
                        for (ContactData contactData : selectedContacts) {
                            // atIds is keyed by name, so two contacts sharing a name keep the
                            // first one's id.
                            if (!atIds.containsKey(contactData.getName())) {
                                atIds.put(contactData.getName(), contactData);
                            }
                            sb.append("@");
                            sb.append(contactData.getName());
                            sb.append(" ");
                        }
                    }
                    // The single '@' is removed and the tokens are inserted at the same index.
                    edittext.getText().delete(loastAtPos, loastAtPos + 1);
                    edittext.getText().insert(loastAtPos, sb.toString());

                }
            } else {
                // Each returned contact posts its name in an OwnerChangeEvent, becomes ownerUid
                // and triggers saveData. With one contact, the owner becomes that contact.
                List<ContactData> selectedContacts = new ArrayList<>();
                selectedContacts = (ArrayList<ContactData>) data.getSerializable(KEY_SELECT_RESULT);
                if (selectedContacts != null) {
                    for (ContactData tmp : selectedContacts) {
                        OwnerChangeEvent ownerChangeEvent = new OwnerChangeEvent();
                        ownerChangeEvent.setName(tmp.getName());
                        EventBus.getDefault().post(ownerChangeEvent);
                        ownerUid = tmp.getId();
                        saveData();
                    }
                }
            }
        }

    }

    @Override
    public void onRefresh() {
        // The swipe indicator is stopped at once; loadData shows its own loading state instead.
        mRefreshLayout.setRefreshing(false);
        loadData();
    }

    /**
     * With a callback, the result carries that callback and a JSON ResultBean with state 0 and
     * empty text. Otherwise it carries type "edit". Both use result code -1.
     */
    private void setResult() {
        if (!TextUtils.isEmpty(callback)) {
            Bundle bundle = new Bundle();
            bundle.putString("callback", callback);
            ResultBean resultBean = new ResultBean();
            resultBean.state = 0;
            resultBean.stateText = "";

            bundle.putString("param", new Gson().toJson(resultBean));
            setFragmentResult(-1, bundle);
        } else {
            Bundle bundle = new Bundle();

            bundle.putString("type", "edit");

            setFragmentResult(-1, bundle);
        }
    }
}
