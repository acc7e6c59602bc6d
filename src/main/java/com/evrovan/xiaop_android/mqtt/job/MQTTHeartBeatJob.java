/*
 * Heartbeat job. When a user id is set it starts MessageService with offline=false, then schedules
 * its own next run, so it repeats indefinitely. If either step throws, the job asks the job
 * library to reschedule this run instead of scheduling the next one.
 */
package com.evrovan.xiaop_android.mqtt.job;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.business.background_service.MessageService;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;

public class MQTTHeartBeatJob extends Job {

    public static final String TAG="heart_beat_job_tag";

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        try {
            if (!GlobalVars.isEmptyUid()) {
                Intent intent = new Intent(AppEnvVars.appContext, MessageService.class);
                intent.putExtra("offline", false);
                AndroidUtils.startService(intent);
            }
            // pingTime is treated as seconds. Example: pingTime 60 gives a window of 120000 to
            // 122000 ms.
            long interval = MQTTHelperV2.pingTime*1000L*2;
            long delta = 2000;
            // setUpdateCurrent(true) replaces any pending request with this tag rather than adding
            // a second one. The new request's id is kept in GlobalVars.heartBeatJobId.
            GlobalVars.heartBeatJobId = new JobRequest.Builder(TAG)
                    .setExecutionWindow(interval, interval+delta)
                    .setRequiresCharging(false)
                    .setRequiresDeviceIdle(false)
                    .setRequiredNetworkType(JobRequest.NetworkType.ANY)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();
        }catch (Exception e){
            // A failure to start the service or to schedule lets the job library retry this run.
            return Result.RESCHEDULE;
        }
        // SUCCESS is returned once starting the service and scheduling complete.
        return Result.SUCCESS;
    }
}
