@file:JvmName("Segments")

package com.welredor.android.engine.model

/**
 * A query state is a segment when its key is a segment number, and the user is in it while the
 * state's result holds "value" = true.
 */
fun Map<String, QueryState?>.segmentsSet(): Set<Pair<Int, String>> =
    mapNotNull { (key, state) ->
        val number = key.toIntOrNull()
        if (number != null && state != null && state.result[SEGMENT_RESULT] == true) number to state.id else null
    }.toSet()

fun segments(states: Map<String, QueryState?>): List<Int> =
    states.segmentsSet().map { it.first }.distinct().sorted()

private const val SEGMENT_RESULT = "value"
