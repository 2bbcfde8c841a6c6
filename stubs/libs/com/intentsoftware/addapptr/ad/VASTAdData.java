// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.ad.VASTAdData.
// Type only.
package com.intentsoftware.addapptr.ad;

public class VASTAdData {
}
