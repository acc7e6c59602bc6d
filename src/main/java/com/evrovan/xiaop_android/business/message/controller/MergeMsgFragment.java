/*
 * Shows the contents of a merged chat message and lets the user forward it. newInstance stores the
 * Message as JSON in the arguments. onCreate restores it and decodes its body into a MergeSummary:
 * the summary's code drives the fetch started from onViewCreated, and its title labels the
 * toolbar. Fetched entries become Message objects in the adapter, and the toolbar title is rebuilt
 * with their date range. Forwarding opens a conversation picker with this fragment as listener,
 * then sends the original merged message, not its expanded entries, to the chosen contacts.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.ui.style.FakeBoldSpan;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.ContactListContract;
import com.evrovan.xiaop_android.business.contacts.ContactListPresenterImpl;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.adapter.MergeMsgAdapter;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_MERGE;
import com.evrovan.xiaop_android.business.message.model.MergeMsgBodyBean;
import com.evrovan.xiaop_android.business.message.model.MergeMsgContentBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_merge_msg)
public class MergeMsgFragment extends ToolbarFragment
        implements ContactSelectFragment.ContactChooseFinishedListener {
    @BindPresenter(impl = ContactListPresenterImpl.class)
    ContactListContract.ContactListPresenter mPrensenter;
    @BindView(R.id.messageList)
    RecyclerView messageList;
    private MergeMsgAdapter mergeMsgAdapter;
    /**
     * When this is null, loadMergeMsg returns without fetching and initToolBar leaves the title
     * unset.
     */
    private XMT_CHAT_MERGE.MergeSummary mSummary;
    /**
     * Kept so onChooseFinished can forward the merged message itself as one item.
     */
    private Message mMessage;

    /**
     * The Message is carried as a Gson JSON string under the key "message"; onCreate reads the
     * same key back with the same class.
     */
    public static MergeMsgFragment newInstance(Message message) {
        MergeMsgFragment frag = new MergeMsgFragment();
        Bundle args = new Bundle();
        args.putString("message", new Gson().toJson(message));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the bundle filled by newInstance through the base class's argument field; a key
        // mismatch here would hand Gson a null string.
        mMessage = new Gson().fromJson((String) mArguments.get("message"), Message.class);
        mSummary = XMT_CHAT_MERGE.MergeSummary.decode(mMessage.getM());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mergeMsgAdapter = new MergeMsgAdapter(this);
        messageList.setHasFixedSize(true);
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        messageList.setAdapter(mergeMsgAdapter);
        loadMergeMsg();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolbar.inflateMenu(R.menu.menu_forward);
        mToolbar.setOnMenuItemClickListener(this);
        // Guarded because mSummary is null when decoding the message body gave nothing.
        if (mSummary != null) {
            setTitle(0, mSummary.title, true);
        }
    }

    /**
     * Builds a two-line title: the summary title in bold black, then the date range in gray at
     * 13sp. For a title "Chat" of length 4, the black and bold spans cover 0 to 4, and the gray
     * spans start at 5, past the newline, and run to the end.
     */
    public void changeTitle() {
        StringBuilder time = new StringBuilder();
        String time1 = null;
        // Uses the first and last entries in fetched order, each formatted as yyyy/MM/dd.
        if (mergeMsgAdapter.messageList.size() > 0) {
            time1 = TimeFormatUtils.formatTime("yyyy/MM/dd", mergeMsgAdapter.messageList.get(0).getTs());
            time.append(time1);
        }
        if (mergeMsgAdapter.messageList.size() > 1) {
            String time2 = TimeFormatUtils.formatTime("yyyy/MM/dd", mergeMsgAdapter.messageList.get(mergeMsgAdapter.messageList.size() - 1).getTs());
            // When the first and last entries fall on the same day, only one date is shown instead
            // of "first - last".
            if (!TextUtils.equals(time1, time2)) {
                time.append(" - ");
                time.append(time2);
            }
        }
        // mSummary is non-null here because this runs only from updateMergeMsg, after
        // loadMergeMsg's null check.
        String title = mSummary.title;
        String newTitle = time.toString();

        String line1 = title;

        StringBuilder builder = new StringBuilder();
        builder.append(line1);
        // From updateMergeMsg the list holds at least one entry, so the date line is present and
        // the gray spans starting at line1.length()+1 stay within the text.
        if (!TextUtils.isEmpty(newTitle))
            builder.append("\n").append(newTitle);

        // Lets the toolbar title wrap onto the date line.
        toolbarTitles[0].setSingleLine(false);
        SpannableString spannableString = new SpannableString(builder.toString());

        ForegroundColorSpan titleColor = new ForegroundColorSpan(0xff000000);
        spannableString.setSpan(titleColor, 0, line1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new FakeBoldSpan(), 0, line1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan lineColor = new ForegroundColorSpan(getResources().getColor(R.color.style_common_gray));
        spannableString.setSpan(lineColor, line1.length() + 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 13sp is converted to pixels first, so the span is built with its dip flag false.
        AbsoluteSizeSpan absoluteSizeSpan =  new AbsoluteSizeSpan(ViewUtils.spToPxInt(13.0F), false);
        spannableString.setSpan(absoluteSizeSpan, line1.length()+1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        toolbarTitles[0].setText(spannableString);
    }

    /**
     * Fetches the entries by the summary's code and delivers them on the main thread. A failure is
     * logged, reported, and handed on as null, so it takes the same "not found" exit as a missing
     * result.
     */
    private void loadMergeMsg() {
        if (mSummary == null)
            return;
        showLoading();
        XiaopServiceWrapper.getDefault()
                .getMergeMsg(mSummary.code)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateMergeMsg,
                        e -> {
                            e.printStackTrace();
                            SogouPlus.onException(e);
                            updateMergeMsg(null);
                        });
    }

    /**
     * Runs three checks in order: null content, null body, then a null or empty entry list. Each
     * one hides loading, shows a message and navigates back before anything reaches the adapter.
     */
    private void updateMergeMsg(MergeMsgContentBean content) {
        hideLoading();
        if (content == null) {
            showMessage("合并消息不存在");
            _mActivity.onBackPressed();
            return;
        }
        MergeMsgBodyBean bodyBean = content.getMsgs();
        if (bodyBean == null) {
            showMessage("合并消息非法");
            _mActivity.onBackPressed();
            return;
        }
        List<MessageBean> msgs = bodyBean.getMsgs();
        if (msgs == null || msgs.size() == 0) {
            showMessage("合并消息内容为空");
            _mActivity.onBackPressed();
            return;
        }
        // Entries are appended, not swapped in, so they join whatever the adapter list already
        // holds.
        for (MessageBean msg : msgs) {
            Message message = msg.toMessage();
            message.setId(System.currentTimeMillis());
            mergeMsgAdapter.messageList.add(message);
        }
        // Full refresh after the whole batch is added, then the title is rebuilt from the new
        // first and last entries.
        mergeMsgAdapter.notifyDataSetChanged();

        changeTitle();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the forward item acts; the method returns false in every case.
        if (item.getItemId() == R.id.menuFwd) {
            fwMessage();
        }
        return false;
    }

    private void fwMessage() {
        // The picker is backed by ConversationLoader; once the user finishes, it calls back
        // onChooseFinished on this fragment.
        ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
        fragment.setOnContactChooseFinished(this);
        startFragment(fragment);
    }

    @Override
    public void onChooseFinished(List<ContactData> contactList, BaseFragment fragment) {
        ArrayList<Message> messageList = new ArrayList<>();
        messageList.add(mMessage);

        new MessageSendDialog.Builder(getActivity())
                .setSendType(1)
                .setSendContent(contactList, messageList)
                .setStartAction(() -> showLoading())
                .setError(e -> {
                    hideLoading();
                    SogouPlus.onException(e);
                    ToastUtils.toast("转发失败");
                })
                .setComplete(() -> {
                    hideLoading();
                    ToastUtils.toast("已转发");
                    fragment.popTo(getClass(), false);
                })
                .create()
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is null if the view was never created, since it is built in onViewCreated.
        if (mergeMsgAdapter != null) {
            mergeMsgAdapter.unRegisterAll();
        }
    }
}
