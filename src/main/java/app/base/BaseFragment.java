package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments: inflates the layout given by {@link #getLayoutId()}, keeps its root
 * view and sets up the views and the pull-to-refresh layout before the fragment starts.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Root of the inflated layout, null until onCreateView.
     */
    protected View rootView;

    /**
     * @return the layout resource inflated for this fragment.
     */
    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container. The container still supplies the layout params.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Done here rather than in onViewCreated, since subclasses override that without calling
        // super; the refresh layout must exist before onStart.
        initViews();
        // Runs after initViews, so the refresh layout setup can use the views found there.
        setupRefreshLayout();
        return rootView;
    }

    /**
     * Called once the layout is inflated; views are reached through {@link #rootView}.
     */
    public void initViews() {
    }

    /**
     * Called after {@link #initViews()} to set up the pull-to-refresh layout, if any.
     */
    public void setupRefreshLayout() {
    }

    /**
     * @return the activity this fragment is attached to, or null.
     */
    public FragmentActivity getLifecycleActivity() {
        // Null before onAttach and after onDetach, so callers must check it.
        return getActivity();
    }

    /**
     * Reloads the fragment's data; nothing by default.
     */
    public void refreshData() {
    }

    /**
     * Stops any scheduled work of the fragment; nothing by default.
     */
    public void stopHandler() {
    }
}
