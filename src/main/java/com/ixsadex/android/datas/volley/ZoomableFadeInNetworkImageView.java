/*
 * Adds pinch-zoom support to the fade-in image view by refreshing a PhotoView attacher after every
 * new bitmap. setPhotoViewAttacher must be called before any bitmap is set, because setImageBitmap
 * calls update() on the field without a check.
 */
package com.ixsadex.android.datas.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomableFadeInNetworkImageView extends FadeInNetworkImageView {

    /**
     * Supplied from outside through setPhotoViewAttacher and null until then.
     */
    private PhotoViewAttacher photoViewAttacher;

    
    public ZoomableFadeInNetworkImageView(Context context) {
        super(context);
    }
    
    public ZoomableFadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableFadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Runs after the fade drawable is installed, so the attacher recomputes its state from the
        // new drawable.
        photoViewAttacher.update();
    }
    
    public void setPhotoViewAttacher(PhotoViewAttacher photoViewAttacher) {
        this.photoViewAttacher = photoViewAttacher;
        
    }
}
