// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.AATKitConfiguration.
// Keeps what it is given for AATKit.init. Only the members the app calls.
package com.intentsoftware.addapptr;

import android.app.Application;

public class AATKitConfiguration {
    final Application application;
    AATKit.Delegate delegate;
    int testModeAccountId = -1;
    String alternativeBundleId;
    boolean useDebugShake = true;
    boolean useGeoLocation;

    public AATKitConfiguration(Application application) {
        this.application = application;
    }

    public void setDelegate(AATKit.Delegate delegate) {
        this.delegate = delegate;
    }

    public void setTestModeAccountId(int testModeAccountId) {
        this.testModeAccountId = testModeAccountId;
    }

    public void setAlternativeBundleId(String alternativeBundleId) {
        this.alternativeBundleId = alternativeBundleId;
    }

    public void setUseDebugShake(boolean useDebugShake) {
        this.useDebugShake = useDebugShake;
    }

    public void setUseGeoLocation(boolean useGeoLocation) {
        this.useGeoLocation = useGeoLocation;
    }
}
