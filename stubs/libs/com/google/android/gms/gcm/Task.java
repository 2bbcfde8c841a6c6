// Stand-in for play-services-gcm (not served): com.google.android.gms.gcm.Task, the base of a
// scheduled task (tag, execution window, required network, service to run). Only the members
// the app calls.
package com.google.android.gms.gcm;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;

    final String tag;
    final Class<? extends GcmTaskService> service;
    final long windowStart;
    final long windowEnd;
    final int requiredNetwork;

    Task(String tag, Class<? extends GcmTaskService> service, long windowStart, long windowEnd, int requiredNetwork) {
        this.tag = tag;
        this.service = service;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.requiredNetwork = requiredNetwork;
    }
}
