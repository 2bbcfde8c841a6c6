// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.PlacementSize.
// Only the sizes the app names.
package com.intentsoftware.addapptr;

public enum PlacementSize {
    Fullscreen, Native
}
