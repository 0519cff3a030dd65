// Stand-in for the support library's FragmentManager, which Glide 3 names (see FragmentActivity).
package android.support.v4.app;

public abstract class FragmentManager {
}
