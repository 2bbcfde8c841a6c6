// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.BannerPlacementLayout.
// The view of a loaded banner: here a blank FrameLayout.
package com.intentsoftware.addapptr;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerPlacementLayout extends FrameLayout {
    BannerPlacementLayout(Context context) {
        super(context);
    }
}
