// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.AdNetwork.
// Only the networks the app names.
package com.intentsoftware.addapptr;

public enum AdNetwork {
    ADMOB, ADX, DFP, FACEBOOK, SMARTAD
}
