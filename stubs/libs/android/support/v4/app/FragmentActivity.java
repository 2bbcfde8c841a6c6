/*
 * Stand-in for the support library's FragmentActivity (com.android.support:support-v4, not served):
 * the activity type of the support Fragment that Ion names (see Fragment.java).
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
