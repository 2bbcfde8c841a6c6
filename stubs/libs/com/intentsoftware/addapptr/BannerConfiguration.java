// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.BannerConfiguration.
// Only the members the app calls.
package com.intentsoftware.addapptr;

public class BannerConfiguration {
    int numberOfWorkers = 1;

    public void setNumberOfWorkers(int numberOfWorkers) {
        this.numberOfWorkers = numberOfWorkers;
    }
}
