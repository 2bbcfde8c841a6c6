// Stand-in for play-services-gcm (not served): com.google.android.gms.gcm.TaskParams, what a
// GcmTaskService receives when its task runs (the task's tag). Only the members the app calls.
package com.google.android.gms.gcm;

public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
