// Stand-in for firebase-analytics (not served): com.google.firebase.analytics.FirebaseAnalytics.
// Nothing is sent anywhere: the logged events are kept in `events` (name and parameters). Only
// the members the app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }
}
