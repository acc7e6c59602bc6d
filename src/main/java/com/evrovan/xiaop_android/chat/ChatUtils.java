/*
 * Holds chat-wide static state (the selected calendar date and a list of month modes) and starts
 * chat-related screens. enterVoiceToTextPager and Launcher.fire both build an explicit Intent with
 * extras named in ChatConstants. They start it from an activity when one is available, or else
 * from the application context. Launcher is a builder: create it with a topic, chain the setters,
 * then call fire.
 */
package com.evrovan.xiaop_android.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.activity.VoiceToTextActivity;
import com.evrovan.xiaop_android.chat.model.bean.MonthMode;

import java.util.ArrayList;
import java.util.List;

public final class ChatUtils {

    /**
     * Static fields, so this selection and the month list are shared by every caller in the
     * process.
     */
    public static CalendarDate selectedDate = new CalendarDate();
    public static List<MonthMode> monthModeList = new ArrayList<>();
    /**
     * Linear search returning the first entry with matching year and month; returns null for a
     * null date or no match.
     */
    public static MonthMode getMonthMode(CalendarDate date){
        if (date != null){
            int size = monthModeList.size();
            for (int i = 0; i < size; i++){
                if (monthModeList.get(i).year == date.year && monthModeList.get(i).month == date.month)
                    return monthModeList.get(i);
            }
        }
        return null;
    }


    public static void enterVoiceToTextPager(Topic topic, String code,int seconds){
        Intent intent = new Intent();
        intent.setClass(AppEnvVars.appContext, VoiceToTextActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when the start falls back to the application context
        // below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ChatConstants.KEY_TOPIC, topic);
        intent.putExtra(ChatConstants.KEY_VOICE_CODE, code);
        intent.putExtra(ChatConstants.KEY_VOICE_SECONDS, seconds);
        Activity activity = XiaopApp.getInstance().getCurrentActivity();
        if(activity == null){
            AppEnvVars.appContext.startActivity(intent);
        } else {
            activity.startActivity(intent);
            // Zero resources turn off the transition animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Collects options for opening ChatActivity; only topic is required and the rest keep defaults
     * unless set.
     */
    public static class Launcher {
        private Activity activity;
        private Topic topic;
        @AnimRes
        private int startAnim;
        @AnimRes
        private int hideAnim;
        private Message message;
        private boolean isFileTransfer;
        private String delayRunUUID;
        /**
         * Default flags include NEW_TASK so fire can start from the application context;
         * setStartFlags(int) can replace them entirely.
         */
        private int startFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;

        public Launcher(Activity activity, @NonNull Topic topic){
            // A null activity leaves the field null, so fire falls back to the current activity.
            if (activity != null) {
                this.activity = activity;
            }
            this.topic = topic;
        }

        public Launcher(@NonNull Topic topic){
            this.topic = topic;
        }

        public Launcher setMessage(Message message) {
            this.message = message;
            return this;
        }

        public Launcher setFileTransfer(boolean fileTransfer) {
            isFileTransfer = fileTransfer;
            return this;
        }

        public Launcher setDelayRunUUID(String delayRunUUID) {
            this.delayRunUUID = delayRunUUID;
            return this;
        }

        public Launcher setStartFlags(int startFlags){
            this.startFlags = startFlags;
            return this;
        }

        /**
         * true gives NEW_TASK with CLEAR_TOP, false gives NEW_TASK alone.
         */
        public Launcher setStartFlags(boolean isNewWithClear){
            this.startFlags = isNewWithClear ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP : Intent.FLAG_ACTIVITY_NEW_TASK;
            return this;
        }

        public Launcher setAnim(@AnimRes int startAnim, @AnimRes int hideAnim) {
            this.startAnim = startAnim;
            this.hideAnim = hideAnim;
            return this;
        }

        public boolean hasAnim() {
            // Both resources must be nonzero, since 0 means no animation; setting only one is
            // treated as none.
            return this.startAnim != 0 && this.hideAnim != 0;
        }

        public void fire(){
            Intent intent = new Intent(AppEnvVars.appContext, ChatActivity.class);
            intent.putExtra(ChatConstants.KEY_TOPIC, topic);
            if (message != null) {
                intent.putExtra(ChatConstants.KEY_MESSAGE, message);
            }
            intent.putExtra(ChatConstants.KEY_IS_FILE_TRANSFER, isFileTransfer);
            // Uses a literal key rather than a ChatConstants key, and is written even when
            // delayRunUUID is null.
            intent.putExtra("delayRunUUID", delayRunUUID);
            intent.setFlags(startFlags);
            // Order of choice: the activity given to the constructor, then the app's current
            // activity, then the application context.
            Activity activity = this.activity == null ? XiaopApp.getInstance().getCurrentActivity() : this.activity;
            if(activity != null) {
                activity.startActivity(intent);
                // The custom animation applies only when starting from an activity; the
                // application-context path ignores it.
                if (hasAnim()) {
                    activity.overridePendingTransition(startAnim, hideAnim);
                }
            } else {
                AppEnvVars.appContext.startActivity(intent);
            }
        }
    }
}
