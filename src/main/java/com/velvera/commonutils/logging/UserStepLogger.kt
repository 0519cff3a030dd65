/*
 * Formats user actions, notification events, page selections, and activity, fragment and process
 * lifecycle events into single verbose Timber lines. Each line is gated by isEnabled at the moment
 * of the call. All output goes through logMessage, which prefixes a fixed tag and a bracketed
 * category. Lifecycle logging needs ActivityLifecycleCallbacks registered with the Application,
 * and that class in turn registers the fragment callbacks on each AppCompatActivity it sees.
 * classFilter, shared by both callback classes, suppresses lifecycle lines for the exact classes
 * it holds. Click, selection and notification lines ignore it.
 */
package com.velvera.commonutils.logging

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.preference.Preference
import timber.log.Timber

object UserStepLogger {
    /**
     * The tag leads every emitted line, and each category below is placed in brackets after it;
     * see logMessage for the full shape.
     */
    private const val TAG_USER_INTERACTION = "UserInteraction"
    private const val CATEGORY_LIFECYCLE_ACTIVITY = "LIFECYCLE - Activity"
    private const val CATEGORY_LIFECYCLE_FRAGMENT = "LIFECYCLE - Fragment"
    private const val CATEGORY_LIFECYCLE_PROCESS = "VISIBILITY - Process"
    private const val CATEGORY_STATE_APPLICATION = "STATE - Application"
    private const val CATEGORY_VISIBILITY_APPLICATION = "VISIBILITY - Application"
    private const val CATEGORY_CLICK = "ACTION - Click"
    private const val CATEGORY_SELECT = "ACTION - Select"

    /**
     * Enables or disables logging. On initial execution this will be true
     */
    @JvmStatic
    var isEnabled = true
        set(value) {
            // The change itself is logged at debug level regardless of the flag, so switching
            // logging off still leaves a trace.
            field = value
            Timber.d("User step logging: enabled=$value")
        }

    /**
     * Filters out all [Activity]s and [Fragment]s that exist in the set
     */
    @JvmStatic
    var classFilter = emptySet<Class<*>>()
        set(value) {
            // Membership is by exact class, so a subclass of a filtered Activity or Fragment is
            // still logged.
            field = value
            Timber.d("Applying class filter for lifecycle events: items=$value")
        }

    /**
     * Logs any view interaction from user. It is more high level and represents the
     * users intentions instead of bubbling up lower level touch events. What this means is
     * that it will absorb the details and instead list out an output for show intention.
     *
     * Example: As opposed to outputting messages like onTouch when a user presses a toggle button,
     * it will instead output 'User toggled x', 'User scrolled x', 'User clicked x'.
     */
    fun logUserInteraction(msg: String) {
        // The tag doubles as the category here, giving lines such as "UserInteraction :
        // [UserInteraction] : msg".
        logMessage(TAG_USER_INTERACTION, msg)
    }

    /**
     * Logs any clientside application state changes like when an api call transitions
     * from loading -> done etc.
     */
    fun logApplicationState(msg: String) {
        logMessage(CATEGORY_STATE_APPLICATION, msg)
    }

    @JvmStatic
    fun logOnApplicationEnterForeground() {
        // These two are not driven by ProcessObserver; they log only when some caller invokes
        // them.
        logMessage(CATEGORY_VISIBILITY_APPLICATION, "Application is entering the foreground.")
    }

    @JvmStatic
    fun logOnApplicationEnterBackground() {
        logMessage(CATEGORY_VISIBILITY_APPLICATION, "Application is entering the background.")
    }

    @JvmStatic
    fun logClickEvent(view: View?) {
        val msg = if (view != null) {
            // For a Button whose id resource is named ok_button, this yields "Button with id
            // ok_button received a click event". With no usable name, the id part is dropped.
            val resourceName = getIdName(view)
            if (resourceName.isNullOrBlank()) {
                "${view::class.java.simpleName} received a click event"
            } else {
                "${view::class.java.simpleName} with id $resourceName received a click event"
            }
        } else {
            "Click event has occurred"
        }
        logMessage(CATEGORY_CLICK, msg)
    }

    private fun getIdName(view: View): String? {
        // Views without an id report NO_ID (-1), so only positive ids are looked up as resource
        // names. An id made at runtime names no resource.
        return if (view.id > 0) {
            // The lookup throws rather than returning null for an unknown id, so the catch maps
            // that to the same null as the no-id case.
            try {
                view.resources.getResourceEntryName(view.id)
            } catch (e: Resources.NotFoundException) {
                null
            }
        } else {
            null
        }
    }

    @JvmStatic
    fun logClickEvent(preference: Preference?) {
        val msg = if (preference != null) {
            "${preference::class.java.simpleName} was clicked with title ${preference.title}"
        } else {
            "Preference was clicked"
        }
        logMessage(CATEGORY_CLICK, msg)
    }

    @JvmStatic
    fun logClickEvent(item: MenuItem?) {
        val msg = if (item != null) {
            "${item::class.java.simpleName} was clicked with title ${item.title}"
        } else {
            "MenuItem was clicked"
        }
        logMessage(CATEGORY_CLICK, msg)
    }

    fun logUserReceivedNotification(pushInfo: String) {
        // All three notification messages share the click category, including receipt and
        // dismissal.
        logMessage(CATEGORY_CLICK, "User received notification = $pushInfo")
    }

    fun logUserClickNotification(pushInfo: String) {
        logMessage(CATEGORY_CLICK, "User clicked on notification = $pushInfo")
    }

    fun logUserDismissNotification(pushInfo: String) {
        logMessage(CATEGORY_CLICK, "User dismissed notification = $pushInfo")
    }

    @JvmStatic
    fun logPageSelected(
        index: Int,
        item: Any?
    ) {
        // A null item still logs the index, with ??? in place of the type name.
        val msg = if (item != null) {
            "${item::class.java.simpleName} was selected with index $index"
        } else {
            "??? was selected with index $index"
        }
        logMessage(CATEGORY_SELECT, msg)
    }

    private fun logMessage(category: String, message: String) {
        // The flag is read on every call, so toggling isEnabled takes effect at once, and output
        // is always at verbose priority. Example: category "ACTION - Click" and message "Button
        // received a click event" give "UserInteraction : [ACTION - Click] : Button received a
        // click event".
        if (isEnabled) Timber.v("$TAG_USER_INTERACTION : [$category] : $message")
    }

    /**
     * Register an instance of this with the [Application] to automagically
     * listen to activity lifecycle events
     */
    class ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * One fragment callback instance serves every activity this object observes, since it
         * keeps no per-activity state.
         */
        private val fragmentLifecycleCallbacks = FragmentLifecycleCallbacks()

        /**
         * Registers the shared fragment callbacks recursively, so child fragments are logged too.
         * Activities that are not AppCompatActivity get no fragment logging because the safe cast
         * yields null.
         */
        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
            (activity as? AppCompatActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
            logActivityLifecycleEvent(activity, "%s is being created")
        }

        override fun onActivityStarted(activity: Activity) {
            logActivityLifecycleEvent(activity, "%s is being started")
        }

        override fun onActivityResumed(activity: Activity) {
            logActivityLifecycleEvent(activity, "%s is being resumed")
        }

        override fun onActivityPaused(activity: Activity) {
            logActivityLifecycleEvent(activity, "%s is being paused")

            // isChangingConfigurations is true while the activity is paused for recreation after
            // any configuration change, so in that case this extra line follows the pause line.
            if (activity.isChangingConfigurations) {
                logActivityLifecycleEvent(activity, "Device is being rotated while in %s")
            }
        }

        override fun onActivityStopped(activity: Activity) {
            logActivityLifecycleEvent(activity, "%s is being stopped")
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle?
        ) {
            logActivityLifecycleEvent(activity, "%s is saving state")
        }

        override fun onActivityDestroyed(activity: Activity) {
            logActivityLifecycleEvent(activity, "%s is being destroyed")
        }

        private fun logActivityLifecycleEvent(
            activity: Activity,
            message: String
        ) {
            // Filter based off class
            if (classFilter.contains(activity::class.java)) return

            // The filter is checked first, so filtered classes are never formatted. Example: "%s
            // is being paused" for MainActivity gives "MainActivity is being paused".
            val formattedMessage = String.format(message, activity::class.java.simpleName)
            logMessage(CATEGORY_LIFECYCLE_ACTIVITY, formattedMessage)
        }
    }

    /**
     * Private and created only by ActivityLifecycleCallbacks, so fragment events are logged only
     * once that class is registered.
     */
    private class FragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState)
            logFragmentLifecycleEvent(f, "%s's view is being created")
        }

        override fun onFragmentStopped(
            fm: FragmentManager,
            f: Fragment
        ) {
            super.onFragmentStopped(fm, f)
            logFragmentLifecycleEvent(f, "%s is being stopped")
        }

        override fun onFragmentCreated(
            fm: FragmentManager,
            f: Fragment,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentCreated(fm, f, savedInstanceState)
            logFragmentLifecycleEvent(f, "%s is being created")
        }

        override fun onFragmentResumed(
            fm: FragmentManager,
            f: Fragment
        ) {
            super.onFragmentResumed(fm, f)
            logFragmentLifecycleEvent(f, "%s is being resumed")
        }

        override fun onFragmentDestroyed(
            fm: FragmentManager,
            f: Fragment
        ) {
            super.onFragmentDestroyed(fm, f)
            logFragmentLifecycleEvent(f, "%s is being destroyed")
        }

        override fun onFragmentSaveInstanceState(
            fm: FragmentManager,
            f: Fragment,
            outState: Bundle
        ) {
            super.onFragmentSaveInstanceState(fm, f, outState)
            logFragmentLifecycleEvent(f, "%s is saving instance state")
        }

        override fun onFragmentStarted(
            fm: FragmentManager,
            f: Fragment
        ) {
            super.onFragmentStarted(fm, f)
            logFragmentLifecycleEvent(f, "%s is being started")
        }

        override fun onFragmentViewDestroyed(
            fm: FragmentManager,
            f: Fragment
        ) {
            super.onFragmentViewDestroyed(fm, f)
            logFragmentLifecycleEvent(f, "%s's view is being destroyed")
        }

        private fun logFragmentLifecycleEvent(
            fragment: Fragment?,
            message: String
        ) {
            if (fragment == null) return

            // Filter based of class
            if (classFilter.contains(fragment::class.java)) return

            var newMessage = message

            // isInMultiWindowMode exists from API 24, so on older devices the message carries no
            // suffix at all, including the configuration flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A fragment detached from its activity reports false for both flags instead of
                // failing.
                val isInMultiWindowMode: Boolean = fragment.activity?.isInMultiWindowMode ?: false
                val isChangingConfiguration: Boolean = fragment.activity?.isChangingConfigurations ?: false

                // This will print out something like
                // %s is being created , isInMultiWindowMode=true , isChangingConfigurations=false
                newMessage += " , isInMultiWindowMode=$isInMultiWindowMode , isChangingConfigurations=$isChangingConfiguration"
            }

            // The suffix holds no format specifiers, so only the leading %s is replaced. For
            // example, HomeFragment gives "HomeFragment is being created ,
            // isInMultiWindowMode=false , isChangingConfigurations=false".
            val formattedMessage = String.format(newMessage, fragment::class.java.simpleName)
            logMessage(CATEGORY_LIFECYCLE_FRAGMENT, formattedMessage)
        }
    }

    /**
     * Register an instance of this with the [ProcessLifecycleOwner] to automagically
     * listen to activity lifecycle events relating to the entire process
     */
    class ProcessObserver : LifecycleObserver {

        /**
         * ProcessLifecycleOwner dispatches ON_START when the first activity of the process starts,
         * and ON_STOP, after a short delay, when the last one stops.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun logOnProcessStart() {
            logMessage(CATEGORY_LIFECYCLE_PROCESS, "Process is starting")
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun logOnProcessStop() {
            logMessage(CATEGORY_LIFECYCLE_PROCESS, "Process is stopping")
        }
    }
}
