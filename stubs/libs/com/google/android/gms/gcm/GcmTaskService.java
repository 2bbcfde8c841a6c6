// Stand-in for play-services-gcm (not served): com.google.android.gms.gcm.GcmTaskService, the
// Service whose onRunTask runs a scheduled task off the main thread. Only the members the app
// calls, plus the hook GcmNetworkManager uses to run a task.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Binds this service to the application context and runs the task (called off the main thread). */
    int runTask(Context context, String tag) {
        attachBaseContext(context.getApplicationContext());
        onCreate();
        try {
            return onRunTask(new TaskParams(tag));
        } finally {
            onDestroy();
        }
    }
}
