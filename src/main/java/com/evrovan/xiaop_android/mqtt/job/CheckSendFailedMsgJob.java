/*
 * A job registered under its TAG; its run does no work and returns SUCCESS.
 */
package com.evrovan.xiaop_android.mqtt.job;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

public class CheckSendFailedMsgJob extends Job {
    public static final String TAG = "check_sendfailed_job_tag";

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        return Result.SUCCESS;
    }
}
