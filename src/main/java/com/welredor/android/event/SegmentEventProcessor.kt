/*
 * Keeps the set of segments the current user belongs to, as (number, id) pairs, and publishes it
 * to observers as the user id with the segment numbers as strings. process pairs each query state
 * with the session's user, diffs its segments against the held set into exit and entry events,
 * applies those events to the held set through processEvents and stores them through the DAO. The
 * held set and its user are shared by every path, and a user id different from the held one makes
 * the diff and the update start from an empty set.
 */
package com.welredor.android.event

import arrow.core.None
import arrow.core.Some
import arrow.core.toOption
import com.welredor.android.common.Logger
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.engine.QueryStateProvider
import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.segmentsSet
import com.welredor.android.event.db.EventDao
import com.welredor.android.event.db.model.EventEntity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date

class SegmentEventProcessor(
    private val eventDao: EventDao,
    private val sessionIdProvider: SessionIdProvider,
    private val clientContextProvider: ClientContextProvider,
    private val logger: Logger
) {
    /**
     * Null until the first setSegmentState, so the first user ever seen starts from an empty set.
     */
    private var currentUserId: String? = null
    private var segments: Set<Pair<Int, String>> = emptySet()
    /**
     * Replays the latest (user, segment numbers) pair to each new subscriber.
     */
    private val segmentStateSubject = BehaviorSubject.create<Pair<String, Set<String>>>()

    /**
     * Replaces the held set with the query state's segments without creating any events, then
     * publishes it.
     */
    @Synchronized
    internal fun initialiseWithUser(userId: String, queryState: Map<String, QueryState?>) {
        logger.v("SegmentEventProcessor::initialiseWithUser($userId)")
        setSegmentState(userId, querySegments(queryState))
    }

    @Synchronized
    internal fun processEvents(
        userId: String,
        events: Sequence<EventEntity>
    ) {
        // Traversing the sequence re-runs its lazy mapping, so the entities are rebuilt on each
        // pass.
        logger.v("SegmentEventProcessor::processEvents($userId) - ${events.toList().size}")

        // A stable sort by time, so events with equal times keep their order: exits stay ahead of
        // entries when they come from mapToEventEntities.
        val segmentsOfInterest = events
            .sortedBy { e -> e.time }
            .mapNotNull { e ->
                when (e.name) {
                    SEGMENT_ENTRY -> segmentFromEvent(
                        e,
                        true
                    )

                    SEGMENT_EXIT -> segmentFromEvent(
                        e,
                        false
                    )

                    else -> null
                }
            }

        // Logs the sorted segment numbers that enter and, on the next line, those that exit.
        logger.v("SegmentEventProcessor::processEvents - entries: ${segmentsOfInterest.filter { it.second }.map { it.first.first }.toSortedSet()}")
        logger.v("SegmentEventProcessor::processEvents - exits: ${segmentsOfInterest.filterNot { it.second }.map { it.first.first }.toSortedSet()}")

        // if userId for these events is new restart from a fresh set
        val currentSegments = segmentsOf(userId)

        setSegmentState(userId, applySegmentChanges(currentSegments, segmentsOfInterest))
    }

    /** The held segments when they are [userId]'s, else none: a new user starts from a fresh set. */
    private fun segmentsOf(userId: String): Set<Pair<Int, String>> =
        if (userId != currentUserId) emptySet() else segments

    private fun setSegmentState(userId: String, segments: Set<Pair<Int, String>>) {
        currentUserId = userId
        logger.v("SegmentEventProcessor::setSegmentState($userId) - old size: ${this.segments.size}, new size: ${segments.size}")
        logger.v("SegmentEventProcessor::setSegmentState - old segments: ${this.segments.map { it.first }}")
        logger.v("SegmentEventProcessor::setSegmentState - new segments: ${segments.map { it.first }}")
        this.segments = segments
        // Pairs that share a number but differ in id collapse into one string here, e.g. (3,"a")
        // and (3,"b") publish only "3".
        segmentStateSubject.onNext(userId to this.segments.map { it.first.toString() }.toSet())
    }

    /**
     * hide() stops subscribers from casting back to the subject and pushing values.
     */
    fun segmentStateObservable(): Observable<Pair<String, Set<String>>> = segmentStateSubject.hide()

    /**
     * Folds the changes in order over a mutable copy, so the later change to a segment wins. For
     * example, {(1,a)} with [(2,b) entry, (1,a) exit] gives {(2,b)}. Removing an absent segment or
     * adding a present one changes nothing.
     */
    private fun applySegmentChanges(
        segments: Set<Pair<Int, String>>,
        segmentsOfInterest: Sequence<Pair<Pair<Int, String>, Boolean>>
    ): Set<Pair<Int, String>> = segmentsOfInterest
        .fold(segments.toMutableSet()) { changedSegments, (segment, changeIsEntry) ->
            if (changeIsEntry) {
                changedSegments.add(segment)
            } else {
                changedSegments.remove(segment)
            }
            changedSegments
        }
        .toSet() // return immutable set

    /**
     * Does nothing until subscribed. combineLatest emits whenever either source emits, once both
     * have emitted. Errors from either source or from the DAO end the Completable.
     */
    internal fun process(queryStateProvider: QueryStateProvider): Completable {
        // Only keep query states that belong to the user of the current session
        return Observables.combineLatest(sessionIdProvider.sessionIdObservable(), queryStateProvider.queryStatesObservable)
            .filter { (currentAndSessionId, userIdAndState) ->
                userIdAndState.first == currentAndSessionId.userId
            }
            .map { (currentAndSessionId, userIdAndState) -> currentAndSessionId to userIdAndState.second }
            .subscribeOn(Schedulers.io())
            .timestamp()
            .doOnNext { timed ->
                val (currentAndSessionId, queryState) = timed.value()
                // The timestamp is in milliseconds, which is the unit Date expects.
                val eventsToInsert = mapToEventEntities(currentAndSessionId.userId, queryState, timed.time())

                // update internal state of segments for the given userId
                processEvents(currentAndSessionId.userId, eventsToInsert)

                // write all entity events to db
                val eventsToInsertList = eventsToInsert.toList()
                // A state with no segment changes writes nothing.
                if (eventsToInsertList.isNotEmpty()) {
                    eventDao.trackEvents(*eventsToInsertList.toTypedArray())
                }
            }
            .ignoreElements()
    }

    private fun mapToEventEntities(userId: String, queryState: Map<String, QueryState?>, timestamp: Long): Sequence<EventEntity> {
        val date = Date(timestamp)
        val nextSegments = querySegments(queryState)
        // Another user's segments are no base for the diff.
        val currentSegments = segmentsOf(userId)

        // Pairs compare by number and id, so the same number with a new id gives both an exit and
        // an entry. Both diffs are materialised here, so later traversals still see the old set
        // after processEvents replaces it.
        val entries = nextSegments
            .toMutableSet()
            .also { it.removeAll(currentSegments) }
            .asSequence()
            .map { SEGMENT_ENTRY to it.first }

        // For example, current {(1,a),(2,b)} and next {(2,b),(3,c)} give exits [1] and entries
        // [3].
        val exits = currentSegments
            .asSequence()
            .toMutableSet()
            .also { it.removeAll(nextSegments) }
            .asSequence()
            .map { SEGMENT_EXIT to it.first }

        logger.v("SegmentEventProcessor::mapToEventEntities - current segments: ${currentSegments.map { it.first }}")
        logger.v("SegmentEventProcessor::mapToEventEntities - new entries: ${entries.map { it.second }.toSortedSet()}")
        logger.v("SegmentEventProcessor::mapToEventEntities - new exits: ${exits.map { it.second }.toSortedSet()}")

        // Every event, exit or entry, is tagged with all segment numbers of the new state.
        val tags = nextSegments.map { it.first }

        // Without a query state entry keyed by the number, the properties carry no id, and
        // segmentFromEvent then drops that change from the held set.
        return sequenceOf(exits, entries).flatten().map { (name, segment) ->
            EventEntity(
                0L,
                null,
                name,
                date,
                null,
                null,
                tags,
                queryState[segment.toString()]?.let { querySegment ->
                    mapOf(
                        SEGMENT_NUMBER to segment,
                        SEGMENT_NAME to querySegment.name,
                        SEGMENT_ID to querySegment.id,
                        "client" to clientContextProvider.clientInfo()
                    )
                } ?: mapOf(SEGMENT_NUMBER to segment, "client" to clientContextProvider.clientInfo()),
                "UNPUBLISHED"
            )
        }
    }

    /**
     * Yields null unless the number is an Int or a Double and the id is a String. A Double is
     * truncated, e.g. 3.0 gives 3.
     */
    private fun segmentFromEvent(e: EventEntity, isEntry: Boolean): Pair<Pair<Int, String>, Boolean>? =
        e.properties[SEGMENT_NUMBER]
            .toOption()
            .flatMap {
                when (it) {
                    is Int -> Some(it)
                    is Double -> Some(it.toInt())
                    else -> None
                }
            }
            .flatMap { number ->
                e.properties[SEGMENT_ID]
                    .toOption()
                    .flatMap { id ->
                        when (id) {
                            is String -> Some(id)
                            else -> None
                        }
                    }
                    .map { id -> number to id }
            }
            .map { segment -> segment to isEntry }
            .orNull()

    /**
     * The same derivation feeds both initialiseWithUser and the diff in mapToEventEntities.
     */
    private fun querySegments(queryState: Map<String, QueryState?>) =
        queryState
            .segmentsSet()

    /**
     * The event names and property keys are written by mapToEventEntities and read back by
     * processEvents.
     */
    companion object {
        const val SEGMENT_ENTRY = "SegmentEntry"
        const val SEGMENT_EXIT = "SegmentExit"
        const val SEGMENT_NAME = "segment_name"
        const val SEGMENT_NUMBER = "segment_number"
        const val SEGMENT_ID = "segment_id"
    }
}
