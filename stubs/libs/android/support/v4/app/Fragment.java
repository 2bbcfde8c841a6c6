/*
 * Stand-in for the support library's Fragment (com.android.support:support-v4, not served), a type
 * that Ion names beside androidx: Ion.with(Fragment) and its context reference read getActivity()
 * and isDetached(). The app hands Ion contexts only; this type keeps Ion loadable on the JVM.
 */
package android.support.v4.app;

public class Fragment {

    /**
     * Never set, so the getters always give null and false, unlike an attached real fragment.
     */
    private FragmentActivity activity;
    private boolean detached;

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final boolean isDetached() {
        return detached;
    }
}
