// Stand-in for the support library's FragmentActivity, which Glide 3 names; the app's activities
// are androidx ones, so Glide's instanceof checks on this class stay false.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return null;
    }
}
