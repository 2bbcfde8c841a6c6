// Stand-in for play-services-gcm (not served): com.google.android.gms.gcm.GcmNetworkManager, a
// small working scheduler: schedule() runs the task's service (onRunTask with the task's tag) on
// a background thread. Only the members the app calls.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GcmNetworkManager");
        t.setDaemon(true);
        return t;
    });

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context);
    }

    public void schedule(Task task) {
        // Runs at once and ignores the task's window and network, unlike the real scheduler.
        executor.execute(() -> {
            try {
                GcmTaskService service = task.service.newInstance();
                service.runTask(context, task.tag);
            } catch (Exception e) {
                Log.e("GcmNetworkManager", "task " + task.tag + " failed", e);
            }
        });
    }
}
