/*
 * Fragment extensions: runOnStartOnce runs a block once the fragment reaches STARTED, at once if
 * it already has, and the other helpers read state from the host Activity, giving false when there
 * is none.
 */
package com.velvera.common.ui.extensions

import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

fun Fragment.runOnStartOnce(fragmentManager: FragmentManager, run: () -> Unit) {
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        run()
    } else {
        // Not started yet, so a one-shot callback is registered; false limits it to this manager's
        // own fragments, not nested child fragments.
        fragmentManager.registerFragmentLifecycleCallbacks(
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                        super.onFragmentStarted(fm, f)
                        // The manager reports every fragment it holds, so only this fragment's
                        // start runs the block, and the callback then removes itself so the block
                        // runs once.
                        if (f == this@runOnStartOnce) {
                            run()
                            fm.unregisterFragmentLifecycleCallbacks(this)
                        }
                    }

                    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                        super.onFragmentDestroyed(fm, f)
                        // Destroyed before starting: the block never runs, and the callback is
                        // removed.
                        if (f == this@runOnStartOnce) {
                            fm.unregisterFragmentLifecycleCallbacks(this)
                        }
                    }
                },
                false
        )
    }
}

/** Whether the fragment's host Activity is changing configurations such as an orientation change. */
fun Fragment.isChangingConfigurations(): Boolean {
    return activity?.isChangingConfigurations ?: false
}

fun Fragment.isInMultiWindowMode(): Boolean {
    // Multi-window mode exists only from API 24 (N); earlier versions report false.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        false
    } else {
        activity?.isInMultiWindowMode ?: false
    }
}

fun Fragment.hasWindowFocus(): Boolean {
    return activity?.hasWindowFocus() ?: false
}
