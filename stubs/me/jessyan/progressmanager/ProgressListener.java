// Stand-in for the ProgressManager library (me.jessyan:progressmanager): a request's progress callbacks.
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
