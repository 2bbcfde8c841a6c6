// Stand-in for play-services-gcm (not served): com.google.android.gms.gcm.OneoffTask and its
// Builder, a task run once. Only the members the app calls.
package com.google.android.gms.gcm;

public class OneoffTask extends Task {

    OneoffTask(Builder b) {
        super(b.tag, b.service, b.windowStart, b.windowEnd, b.requiredNetwork);
    }

    public static class Builder {
        String tag;
        Class<? extends GcmTaskService> service;
        long windowStart;
        long windowEnd;
        int requiredNetwork = NETWORK_STATE_CONNECTED;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            this.windowStart = windowStartDelaySeconds;
            this.windowEnd = windowEndDelaySeconds;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetwork = requiredNetworkState;
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> gcmTaskService) {
            this.service = gcmTaskService;
            return this;
        }

        /**
         * No checks here; the real builder throws IllegalArgumentException when the service, tag
         * or execution window is missing.
         */
        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
