/*
 * Turns job tags into job instances for the job library: only MQTTHeartBeatJob.TAG yields a job,
 * and any other tag gives null.
 */
package com.evrovan.xiaop_android.mqtt.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class MQTTKeepLiveJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        Job job = null;
        switch (tag){
            case MQTTHeartBeatJob.TAG:
                job = new MQTTHeartBeatJob();
                break;
        }
        return job;
    }
}
