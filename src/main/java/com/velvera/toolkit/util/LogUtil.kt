package com.velvera.toolkit.util

import com.velvera.toolkit.util.logging.BFDebugTree
import com.velvera.toolkit.util.logging.BFProdTree
import com.velvera.toolkit.util.logging.CrashlyticsTree
import timber.log.Timber

/**
 * Logging helpers. These should all be called statically!
 */
@Deprecated("This class should no longer be used. Please use Timber.* instead.")
object LogUtil {
    /**
     * Length of the optional log tag prefix.
     */
    private val LOG_PREFIX_LENGTH = 0

    /**
     * The max log tag length (Android's max of 23).
     */
    private var MAX_LOG_TAG_LENGTH = 23

    /**
     * We only need to instantiate one tree for Crashlytics. The same instance is kept so it can be
     * checked for, planted and uprooted.
     */
    private val CRASHLYTICS_TREE = CrashlyticsTree()

    /**
     * Initialize loggers. Must be called during app creation.
     *
     * @param debugEnabled Whether to plant the debug tree instead of the production tree.
     */
    @JvmStatic
    fun initialize(debugEnabled: Boolean) {
        // This also removes CRASHLYTICS_TREE, so call setCrashlyticsActive after this. Repeated
        // calls never stack duplicate trees.
        Timber.uprootAll()
        if(debugEnabled) {
            Timber.plant(BFDebugTree())
        } else {
            Timber.plant(BFProdTree())
        }
    }

    /**
     * Enable or disable Crashlytics logging.
     *
     * @param active Whether to enable or disable logging.
     */
    @JvmStatic
    fun setCrashlyticsActive(active: Boolean) {
        val plantedTrees = Timber.forest()

        if(active) {
            // The same instance is checked so it is never planted twice, which would log every
            // message twice.
            if (!plantedTrees.contains(CRASHLYTICS_TREE)) {
                Timber.plant(CRASHLYTICS_TREE)
            }
        } else {
            // Timber throws when uprooting a tree that is not planted, so check first.
            if (plantedTrees.contains(CRASHLYTICS_TREE)) {
                Timber.uproot(CRASHLYTICS_TREE)
            }
        }
    }

    /**
     * Make a logging tag.
     *
     * @param clazz Class that's used as the tag.
     * @return The tag.
     */
    @JvmStatic
    fun makeLogTag(clazz: Class<*>): String {
        val simpleName = clazz.simpleName

        // With the limit of 23, a 30-character name is cut to its first 22 characters. A name of
        // exactly 23 is kept whole.
        return if (simpleName.length > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            simpleName.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1)
        } else simpleName
    }

    /**
     * Log a message at the verbose level.
     *
     * @param tag Tag
     * @param message Message to log.
     */
    @JvmStatic
    fun v(tag: String, message: String?) {
        // The tag applies only to the next log call on this thread, so it must come right before
        // it.
        Timber.tag(tag)
        // A null message is logged as the text "null" rather than failing.
        Timber.v(message.toString())
    }

    /**
     * Log a message at the debug level.
     *
     * @param tag Tag
     * @param message Message to log
     */
    @JvmStatic
    fun d(tag: String, message: String?) {
        Timber.tag(tag)
        Timber.d(message.toString())
    }

    /**
     * Log a message at the info level.
     *
     * @param tag Tag
     * @param message Message to log.
     */
    @JvmStatic
    fun i(tag: String, message: String?) {
        Timber.tag(tag)
        Timber.i(message.toString())
    }

    /**
     * Log a message at the warn level.
     *
     * @param tag Tag
     * @param message Message to log.
     */
    @JvmStatic
    fun w(tag: String, message: String?) {
        Timber.tag(tag)
        Timber.w(message.toString())
    }

    /**
     * Log a message at the error level.
     *
     * @param tag Tag
     * @param message Message to log.
     */
    @JvmStatic
    fun e(tag: String, message: String?) {
        Timber.tag(tag)
        Timber.e(message.toString())
    }

    /**
     * Log a message at the error level, including a stack trace.
     *
     * @param tag Tag
     * @param message Message to log.
     * @param t Accompanying exception.
     */
    @JvmStatic
    fun e(tag: String, message: String?, t: Throwable?) {
        Timber.tag(tag)
        Timber.e(t, message.toString())
    }
}
