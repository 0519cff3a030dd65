/*
 * Declares the calls that set up or change engine state: updateScript loads a script with its
 * saved states and events, updateUser switches the user on the loaded script, and updateSession
 * and updateData change only the environment.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState
import com.welredor.android.lookalike.api.model.LookalikeData

interface EngineStateTracker {
    fun updateScript(
        userId: String,
        sessionId: String,
        script: String,
        queryState: Map<String, QueryState>,
        cachedEvents: List<Event>,
        unprocessedEvents: List<Event>,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData
    )

    fun updateSession(userId: String, sessionId: String)
    fun updateData(
        userId: String,
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>
    )

    /**
     * In EngineImpl, this needs an engine already created by updateScript.
     */
    fun updateUser(
        userId: String,
        sessionId: String,
        cachedEvents: List<Event>,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData
    )
}
