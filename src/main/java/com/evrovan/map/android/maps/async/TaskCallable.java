package com.evrovan.map.android.maps.async;

import android.os.Process;

/**
 * Callable that runs the background work of an {@link AsyncTask}.
 */
class TaskCallable extends AsyncTask.WorkerCallable {

    final AsyncTask task;

    TaskCallable(AsyncTask task) {
        super();
        this.task = task;
    }

    @Override
    public Object call() throws Exception {
        // Lowers the pool thread's priority before the work starts. The setting stays on that
        // thread when the pool reuses it.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return task.doInBackground(params);
    }
}
