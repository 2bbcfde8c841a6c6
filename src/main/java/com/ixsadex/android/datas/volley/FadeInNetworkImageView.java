/*
 * A NetworkImageView that shows each newly set bitmap through a cross-fade from a transparent
 * layer instead of swapping it in at once. Each call builds a fresh two-layer TransitionDrawable,
 * so every image, including a replacement, fades in.
 */
package com.ixsadex.android.datas.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class FadeInNetworkImageView extends NetworkImageView {

    /**
     * Length of the fade in milliseconds, passed to startTransition.
     */
    private static final int FADE_IN_TIME_MS = 250;

    
    public FadeInNetworkImageView(Context context) {
        super(context);
    }
    
    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    
    
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Fades the bitmap in from a transparent layer
        TransitionDrawable td =
                new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(Color.TRANSPARENT),
                        new BitmapDrawable(getContext().getResources(), bm) });

            // The drawable is installed on the view first, and then its transition from layer 0
            // (transparent) to layer 1 (the bitmap) is started over FADE_IN_TIME_MS.
            setImageDrawable(td);
            td.startTransition(FADE_IN_TIME_MS);


   
    }
    
}
