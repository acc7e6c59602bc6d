/*
 * Decides whether stored messages still need upgrading and starts the copy in one of two ways.
 * isNeedUpgrade reads the appDataVersion and minMessageServerID preferences and counts the
 * messages left. An empty store is marked upgraded, a store of more than 1000 messages gets a
 * background checkAndCopyMsg scheduled, and a smaller one makes it return true. checkAndCopyMsg
 * saves minMessageServerID after each written batch, so later counts and copies start past it.
 * enterDataUpgradePage opens the upgrade screen with the intent from getDataUpgradeIntent.
 */
package com.evrovan.xiaop_android.set;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.set.activity.AppDataUpgradeActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AppDataUpgradeUtils {

    private static final String TAG = "AppDataUpgradeUtils";

    /**
     * The user for whom a background copy has already been scheduled. It is read and written only
     * under DEAL_UID_LOCK.
     */
    private static String dealUid = null;

    private static final Object DEAL_UID_LOCK = new Object();

    /**
     * Returns true only when appDataVersion is not 1 and 1 to 1000 messages remain from
     * minMessageServerID upward. For example, 0 messages sets version 1 and returns false, 500
     * returns true, and 5000 schedules a background copy, at most once per signed-in user, and
     * returns false.
     */
    public static boolean isNeedUpgrade() {
        boolean isNeed = false;
        final int appDataVersion = KeyValuePair.getPreferInt("appDataVersion", 0);
        if (appDataVersion != 1) {
            final long minServerID = KeyValuePair.getPreferLong("minMessageServerID", Long.MIN_VALUE);
            final int msgCount = Message.getMessageCount(minServerID, Long.MAX_VALUE);
            if (msgCount == 0) {
                KeyValuePair.setPreferValue("appDataVersion", 1);
                MessageDBOperator.resetDBLabel();
            } else if (msgCount > 1000) {
                // This lock is separate from the class lock held by checkAndCopyMsg, so this call
                // does not wait for a running copy loop.
                synchronized (DEAL_UID_LOCK) {
                    // A copy already scheduled for the current user is not scheduled again.
                    if (GlobalVars.isMySelf(dealUid)) {
                        return false;
                    }
                    dealUid = GlobalVars.uid();
                    // The task starts after 10 ms on the shared executor and receives the count
                    // already taken, which is above 1000, so checkAndCopyMsg does not count again.
                    AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> checkAndCopyMsg(dealUid, minServerID, msgCount)
                            , 10, TimeUnit.MILLISECONDS);
                    return false;
                }
            }
            isNeed = msgCount > 0;
        }
        return isNeed;
    }

    public static void test() {
        checkAndCopyMsg(GlobalVars.uid(), Long.MIN_VALUE, 0);
    }

    /**
     * Copies messages in batches from nextServerID upward, rewriting each batch and saving
     * minMessageServerID after every write. The loop ends only when the signed-in user is no
     * longer uid. An empty batch waits 2000 ms and queries again, so the loop keeps polling for
     * new rows. Because the method is static synchronized, a second call waits until the running
     * loop ends.
     */
    public static synchronized void checkAndCopyMsg(String uid, long nextServerID, int msgCount) {
        // A count of zero or less is fetched from the database; test passes 0 to force this.
        if (msgCount <= 0) {
            msgCount = Message.getMessageCount(nextServerID, Long.MAX_VALUE);
        }
        Log.d(TAG, "checkAndCopyMsg nextServerID=" + nextServerID + ",msgCount=" + msgCount);
        int copyCount = 0;
        while (true) {
            if (!GlobalVars.isMySelf(uid)) {
                break;
            }
            Log.d(TAG, "checkAndCopyMsg start query");
            // Batches hold up to 2000 rows while the app is in the background and 100 otherwise.
            List<Message> messageList = Message.getMessageListByServerID(nextServerID, AppEnvVars.isBackground ? 2000 : 100);
            int size = messageList == null ? 0 : messageList.size();
            Log.d(TAG, "checkAndCopyMsg size=" + size + ",msgCount=" + msgCount);
            if (size == 0) {
                IOUtils.sleep(2000);
                continue;
            }
            // The next query starts one past the server id of the batch's last row.
            nextServerID = messageList.get(size - 1).getServerId() + 1;

            for (int i = 0; i < size; i++) {
                messageList.get(i).setId(0L);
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
                        // Only text containing "{" is encoded, and Base64 output never contains
                        // that character, so an already encoded value is not encoded twice.
                        if (!TextUtils.isEmpty(ozStr) && ozStr.contains("{")) {
                            message.setOz(Base64.encodeToString(ozStr.getBytes(), Base64.DEFAULT));
                        }
                    } else {
                        final BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(message);
                        if (baseMessage != null) {
                            message.setSearchContent(baseMessage.getSearchContent());
                        }
                    }
                }
            }
            // The user is checked again, so a batch prepared for one user is not written after a
            // switch.
            if (!GlobalVars.isMySelf(uid)) {
                break;
            }
            final int nowSize = messageList.size();
            final boolean isAddSuccess = MessageDBOperator.addOrUpdateMsgListDirect(messageList);
            // isAddSuccess is only logged; the marker advances after every write, and copyCount
            // counts all fetched rows, including the removed ones.
            KeyValuePair.setPreferValue("minMessageServerID", nextServerID);
            copyCount += size;
            Log.d(TAG, "checkAndCopyMsg size=" + size + ",nowSize=" + nowSize + ",copyCount=" + copyCount + ",isAddSuccess=" + isAddSuccess
                    + ",nextServerID=" + nextServerID);
            // The pause between batches is 1 ms in the background and 2000 ms in the foreground.
            IOUtils.sleep(AppEnvVars.isBackground ? 1 : 2000);
        }
        Log.d(TAG, "checkAndCopyMsg uid=" + uid + " end");
    }

    /**
     * Starts the screen from the current activity when there is one, otherwise from the
     * application context.
     */
    public static void enterDataUpgradePage() {
        final Intent intent = getDataUpgradeIntent();
        final Context context = XiaopApp.getInstance().getCurrentActivity();
        (context == null ? AppEnvVars.appContext : context)
                .startActivity(intent);
    }

    public static Intent getDataUpgradeIntent() {
        final Intent intent = new Intent(AppEnvVars.appContext, AppDataUpgradeActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an upgrade activity already in the task and removes the
        // activities above it instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
