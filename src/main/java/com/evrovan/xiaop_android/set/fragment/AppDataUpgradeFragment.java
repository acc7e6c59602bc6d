/*
 * Runs the upgrade page. When it becomes visible, it either leaves at once because appDataVersion
 * is already 1 or starts one copy. startMessageCopy sizes batches from the message count and runs
 * dealMessageCopy on an io thread, which posts a percent to handler after each batch and refreshes
 * the caches at the end. A back press asks for confirmation, and cancelDataUpgrade sets
 * isCancelled, which both the copy loop and the result filter read. dealMessageCopy and
 * clearMessagesAfterCopy share this fragment's monitor, so clearing never overlaps a batch.
 */
package com.evrovan.xiaop_android.set.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.event.ResumeLastMsgEvent;
import com.evrovan.xiaop_android.business.main.controllers.MainUtils;
import com.evrovan.xiaop_android.business.message.MessageCache;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Copies every stored message into the upgraded form in one pass and shows progress. It marks
 * appDataVersion as 1 on success or cancel.
 */
@Init(id = R.layout.fragment_app_data_upgrade,
        showStyle = Init.ShowStyle.TRANSPARENT)
public class AppDataUpgradeFragment extends ToolbarFragment {
    private static final String TAG = "AppDataUpgradeFragment";
    private static final int MSG_PROGRESS_UPDATE = 1;
    /**
     * Set once a copy starts, so a later onSupportVisible does not start a second one; exit clears
     * it.
     */
    private boolean isUpdating = false;
    /**
     * Set when the user cancels the upgrade, so the copy loop stops after its current batch.
     */
    private volatile boolean isCancelled = false;

    @BindView(R.id.upgradeNoteTxt)
    TextView upgradeNoteTxt;

    @BindView(R.id.upgradeProgressBar)
    ProgressBar upgradeProgressBar;

    public static AppDataUpgradeFragment newInstance() {
        return new AppDataUpgradeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar)
                .fitsSystemWindows(false)
                .titleBar(mToolbar)
                .transparentNavigationBar()
                .navigationBarDarkIcon(false, 1.0f);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        final int appDataVersion = KeyValuePair.getPreferInt("appDataVersion", 0);
        if (appDataVersion == 1) {
            // An upgraded store only resets the label and returns to the main page.
            MessageDBOperator.resetDBLabel();
            exit();
        } else if (!isUpdating) {
            isUpdating = true;
            startMessageCopy();
        }
    }

    private void exit() {
        // Opens the main page before finishing this activity.
        MainUtils.enterMainPageByNew(null);
        _mActivity.finish();
        isUpdating = false;
    }

    private void startMessageCopy() {
        // Counting starts from the saved marker, so a copy that stopped earlier resumes after its
        // last saved batch.
        final long minServerID = KeyValuePair.getPreferLong("minMessageServerID", Long.MIN_VALUE);
        int count = Message.getMessageCount(minServerID, Long.MAX_VALUE);
        // With nothing to copy, the version is set at once and no batch runs.
        if (count <= 0) {
            KeyValuePair.setPreferValue("appDataVersion", 1);
            MessageDBOperator.resetDBLabel();
            exit();
        } else {
            // Batch size is one percent of the count, clamped to 20..1000: 50000 messages give
            // 500, 1500 give 15, raised to 20, and 200000 give 2000, lowered to 1000.
            int perCount = count / 100;
            if (perCount < 20) {
                perCount = 20;
            }
            if (perCount > 1000) {
                perCount = 1000;
            }
            Log.d(TAG, "startMessageCopy count=" + count + ",perCount=" + perCount);
            // The copy runs on an io thread and the result arrives on the main thread.
            // bindToLifecycle ties the subscription to this fragment's lifecycle. Both success and
            // error leave the page; a cancelled copy reports nothing, as cancelling already left it.
            Observable.just(perCount)
                    .map(queryCount -> dealMessageCopy(minServerID, queryCount, count))
                    .filter(isSuccess -> !isCancelled)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isSuccess -> {
                        ToastUtils.toast(isSuccess ? "数据升级成功" : "数据升级失败");
                        exit();
                    }, e -> {
                        SogouPlus.onException(e);
                        ToastUtils.toast("数据升级失败");
                        exit();
                    });
        }
    }

    /**
     * Loops until copyCount reaches count or a batch comes back empty. After writing each batch,
     * it deletes the original rows by their old local ids. It returns false when a batch fails to
     * write or the upgrade is cancelled; other failures surface as exceptions.
     */
    private synchronized boolean dealMessageCopy(long minServerID, int queryCount, int count) {
        long nextServerID = minServerID;
        int copyCount = 0;
        while (copyCount < count && !isCancelled) {
            List<Message> messageList = Message.getMessageListByServerID(nextServerID, queryCount);
            final int size = messageList == null ? 0 : messageList.size();
            if (size == 0) {
                break;
            }
            Log.d(TAG, "dealMessageCopy size=" + size + ",count=" + count);

            // The next query starts one past the server id of the batch's last row.
            nextServerID = messageList.get(size - 1).getServerId() + 1;
            // The old local ids are kept before each is zeroed, so the original rows can be
            // deleted once the batch is written.
            long[] ids = new long[size];
            for (int i = 0; i < size; i++) {
                Message message = messageList.get(i);
                ids[i] = message.getId();
                message.setId(0L);
            }
            // Walking from the end keeps the remaining indices valid while rows without a server
            // id are removed.
            for (int i = size - 1; i >= 0; i--) {
                Message message = messageList.get(i);
                if (message.getServerId() <= 0L) {
                    messageList.remove(i);
                } else {
                    if (message.getTp() == 124) {
                        final String ozStr = message.getOz();
                        // Base64 output never contains "{", so an already encoded value is
                        // skipped.
                        if (!TextUtils.isEmpty(ozStr) && ozStr.contains("{")) {
                            message.setOz(Base64.encodeToString(ozStr.getBytes(), Base64.DEFAULT));
                        }
                    } else {
                        // Other types get their search content from MessageManager's message
                        // object for their tp; when there is none, the field is left as it is.
                        final BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(message);
                        if (baseMessage != null) {
                            message.setSearchContent(baseMessage.getSearchContent());
                        }
                    }
                }
            }
            final int nowSize = messageList.size();
            final boolean isAddSuccess = MessageDBOperator.addOrUpdateMsgListDirect(messageList);
            // A failed write returns false before the marker moves or any original is deleted, so
            // this batch is still in place for a later run.
            if (!isAddSuccess) {
                return false;
            }
            // The marker is saved before the originals are deleted, and only once isAddSuccess
            // is true.
            KeyValuePair.setPreferValue("minMessageServerID", nextServerID);
            final long removeNum = Message.removeMessages(ids);
            // copyCount adds the fetched size, including rows dropped for a missing server id, so
            // it reaches count even though fewer rows were written.
            copyCount += size;
            Log.d(TAG, "dealMessageCopy minServerID=" + minServerID + ",size=" + size + ",nowSize=" + nowSize + ",copyCount=" + copyCount
                    + ",isAddSuccess=" + isAddSuccess + ",removeNum=" + removeNum + ",nextServerID=" + nextServerID);
            // The percent goes in arg1, for example 1500 of 50000 gives 3; handleMessage reads it
            // for MSG_PROGRESS_UPDATE.
            android.os.Message.obtain(handler, MSG_PROGRESS_UPDATE, copyCount * 100 / count, 0).sendToTarget();
            IOUtils.sleep(5);
        }
        // A cancelled copy does not set the version here, because cancelDataUpgrade has already
        // set it.
        if (isCancelled) {
            return false;
        }
        // Completion sets version 1, resets the label and forces the topic and message caches to
        // refresh.
        KeyValuePair.setPreferValue("appDataVersion", 1);
        MessageDBOperator.resetDBLabel();
        TopicCache.getInstance().refresh(true);
        MessageCache.getInstance().refresh(true);
        return true;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pending progress updates are dropped while the page is hidden.
        handler.removeMessages(MSG_PROGRESS_UPDATE);
    }

    @Override
    public boolean onBackPressedSupport() {
        final int appDataVersion = KeyValuePair.getPreferInt("appDataVersion", 0);
        if (appDataVersion == 1) {
            MessageDBOperator.resetDBLabel();
            exit();
        } else {
            // The positive button cancels the upgrade; the negative button or a touch outside only
            // closes the dialog and leaves the copy running.
            new MaterialDialog.Builder(getActivity())
                    .content("退出数据升级,将重新从服务器拉取最近聊天会话数据")
                    .positiveText("取消升级")
                    .negativeText("继续等待")
                    .canceledOnTouchOutside(true)
                    .onPositive((dialog, which) -> cancelDataUpgrade())
                    .show();
        }
        // Back is always consumed, so the activity is never closed directly by the back key.
        return true;
    }

    /**
     * Cancelling marks the data upgraded without copying. It then clears all messages at least
     * 10 ms later, once any running batch has finished, and posts a sticky event, so a subscriber
     * registered later still receives it.
     */
    private void cancelDataUpgrade() {
        final int appDataVersion = KeyValuePair.getPreferInt("appDataVersion", 0);
        // If the copy has already finished, cancelling just leaves the way a finished upgrade
        // does.
        if (appDataVersion == 1) {
            MessageDBOperator.resetDBLabel();
            exit();
        } else {
            // Setting isCancelled stops the loop after its current batch and makes the filter drop
            // its result.
            isCancelled = true;
            KeyValuePair.setPreferValue("appDataVersion", 1);
            MessageDBOperator.resetDBLabel();
            exit();
            // clearMessagesAfterCopy synchronizes on this fragment like dealMessageCopy, which is
            // why the clear waits for the batch in progress.
            AppEnvVars.SCHEDULED_EXECUTOR.schedule(this::clearMessagesAfterCopy, 10, TimeUnit.MILLISECONDS);
            EventBus.getDefault().postSticky(new ResumeLastMsgEvent());
        }
    }

    private synchronized void clearMessagesAfterCopy() {
        Message.clearMessages();
    }

    @Override
    protected void handleMessage(android.os.Message msg) {
        if (msg.what == MSG_PROGRESS_UPDATE) {
            // Values outside 0..100 are ignored, and so is an update that arrives after the view
            // is unbound.
            if (msg.arg1 >= 0 && msg.arg1 <= 100 && upgradeProgressBar != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The animated setProgress overload exists only from Android N (API 24).
                    upgradeProgressBar.setProgress(msg.arg1, true);
                } else {
                    upgradeProgressBar.setProgress(msg.arg1);
                }
            }
        }
    }

}
