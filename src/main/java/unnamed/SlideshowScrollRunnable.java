package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cities.weather.common.ui.SlideshowArguments;
import app.cities.weather.common.ui.photos.SlideshowFragment;

import com.ixsadex.android.grenoble.R;

public final class SlideshowScrollRunnable implements Runnable {

    public final int variant;
    public final Object callback;

    public SlideshowScrollRunnable(int variant, Object callback) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Variant 0 reveals the list once photos have loaded, 1 scrolls to the saved position; any
        // other value throws NullPointerException.
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            // Scroll the slideshow to the position given in the fragment arguments
            RecyclerView slideshow = (RecyclerView) ((SlideshowFragment.PhotosLoadListener) callback).outer
                    .findCachedViewById(R.id.recycler_slideshow);
            // A view may be absent from the cache, so each lookup is null-checked and a missing
            // view is skipped.
            RecyclerView.LayoutManager layoutManager = slideshow != null ? slideshow.getLayoutManager() : null;
            LinearLayoutManager manager = layoutManager instanceof LinearLayoutManager
                    ? (LinearLayoutManager) layoutManager : null;
            // Only a LinearLayoutManager is scrolled; any other layout manager leaves the position
            // unchanged.
            if (manager != null) {
                int position = 0;
                Bundle arguments = ((SlideshowFragment.PhotosLoadListener) callback).outer.getArguments();
                if (arguments != null) {
                    int positionMarker = SlideshowArguments.positionMarker;
                    // Missing arguments and a missing "position" key both fall back to the first
                    // item, 0.
                    position = arguments.getInt("position", 0);
                }
                manager.N0(position);
            }
            return;
        }

        // The loader is hidden before the list is made visible.
        ProgressBar progress = (ProgressBar) ((SlideshowFragment.PhotosLoadListener) callback).outer
                .findCachedViewById(R.id.photos_loader);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        RecyclerView recycler = (RecyclerView) ((SlideshowFragment.PhotosLoadListener) callback).outer
                .findCachedViewById(R.id.recycler_slideshow);
        if (recycler != null) {
            recycler.setVisibility(View.VISIBLE);
        }
    }
}
