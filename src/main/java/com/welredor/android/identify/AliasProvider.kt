package com.welredor.android.identify

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.welredor.android.errorreporting.ErrorReporter

/**
 * Base class for providers of user identity aliases.
 *
 * @param tag Identifies this provider when its alias is stored or an error is reported.
 */
public abstract class AliasProvider(internal val tag: String) {

    /**
     * Starts as Fetching, which register skips, so nothing is stored until setAlias or clearAlias
     * runs.
     */
    private var currentIdentity: Identity = Identity.Fetching

    private var aliasStorage: AliasStorage? = null
    private var errorReporter: ErrorReporter? = null

    /**
     * None for both Fetching and Unset.
     */
    internal val identity: Option<String>
        get() = (currentIdentity as? Identity.Set)?.let { Some(it.identity) } ?: None

    /**
     * Replays the current identity into the new storage, so an alias set before registration is
     * not lost.
     */
    internal fun register(aliasStorage: AliasStorage?, errorReporter: ErrorReporter?) {
        this.aliasStorage = aliasStorage
        this.errorReporter = errorReporter

        when (val id = currentIdentity) {
            is Identity.Set -> aliasStorage?.associateIdentity(Some(id.identity), tag, id.properties)
            Identity.Unset -> aliasStorage?.associateIdentity(None, tag)
            Identity.Fetching -> Unit
        }
    }

    /**
     * Report any error occurred in the provider, tagged with this provider and its current identity.
     */
    protected fun reportError(throwable: Throwable) {
        // Does nothing before register or if no reporter was given.
        errorReporter?.report("Error in alias provider '$tag', identity: $currentIdentity", throwable)
    }

    /**
     * Clear an existing identity association with the current user / device
     */
    protected fun clearAlias() {
        currentIdentity = Identity.Unset
        aliasStorage?.associateIdentity(None, tag)
    }

    /**
     * Set the identity alias associated with the current user / device
     */
    @JvmOverloads
    protected fun setAlias(identity: String, properties: Map<String, Any?> = mapOf()) {
        // State is kept even with no storage yet, so a later register can replay it.
        this.currentIdentity = Identity.Set(identity, properties)
        aliasStorage?.associateIdentity(Some(identity), tag, properties)
    }

    internal fun hasIdentity(): Boolean = currentIdentity is Identity.Set

    internal sealed class Identity {
        object Fetching : Identity()
        object Unset : Identity()
        data class Set(val identity: String, val properties: Map<String, Any?> = mapOf()) : Identity()
    }
}
