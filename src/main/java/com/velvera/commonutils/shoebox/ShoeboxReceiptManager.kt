/*
 * Records analytics events and serves them back, whole or filtered, to observers and callbacks.
 * Writes, filter queries and clears are sent as ShoeboxAction messages to one actor, which runs
 * them one at a time against the receipt DAO. Filter and clear results go to every subscribed
 * observer. getReceipts and getReceiptCategories skip the actor and query on the IO dispatcher.
 * The single instance exists only after initialize; until then getInstance returns null.
 */
package com.velvera.commonutils.shoebox

import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Private, so instances come only from initialize, which never sets callbackContext, so it stays
 * Dispatchers.Main.
 */
class ShoeboxReceiptManager private constructor(
    private val analyticsDatabase: AnalyticsDatabase,
    private val callbackContext: CoroutineContext = Dispatchers.Main
) {

    interface ShoeboxObserver {
        fun onUpdateEvents(events: List<ShoeboxReceiptItemCellModel>)
    }

    class ReceiptCategories(val serviceTypes: List<String>, val eventTypes: List<String>)

    sealed class ShoeboxAction {
        class AddEvent(
            val service: String,
            val event: String,
            val log: String,
            val timestamp: Long
        ) : ShoeboxAction()

        class Filter(
            val serviceSelected: String?,
            val eventSelected: String?
        ) : ShoeboxAction()

        object ClearShoebox : ShoeboxAction()
    }

    /**
     * Copy-on-write lets notifyObservers iterate while other threads subscribe or unsubscribe.
     */
    private val observers = CopyOnWriteArrayList<ShoeboxObserver>()
    /**
     * Built once at construction on GlobalScope with its own Job, so it outlives any screen that
     * uses the manager.
     */
    private var shoeboxActor: SendChannel<ShoeboxAction> = GlobalScope.shoeboxActor(Job())

    // Handles shoebox actions one at a time, in the order they were sent.
    @ObsoleteCoroutinesApi
    @ExperimentalCoroutinesApi
    private fun CoroutineScope.shoeboxActor(job: Job) = actor<ShoeboxAction>(
        context = job
    ) {
        for (msg in channel) {
            when (msg) {
                is ShoeboxAction.AddEvent -> {
                    addEventToDatabase(msg)
                }

                is ShoeboxAction.Filter -> {
                    getFilteredEventsFromDatabase(msg)
                }

                is ShoeboxAction.ClearShoebox -> {
                    clearShoebox()
                }
            }
        }
    }


    /**
     * Sends from a new coroutine so callers never suspend; a failed send, such as on a closed
     * channel, is only logged. Separate launches may reach the channel in either order.
     */
    private fun sendAction(args: ShoeboxAction) {
        GlobalScope.launch {
            try {
                shoeboxActor.send(args)
            } catch (ex: Exception) {
                Timber.w(ex, "Error sending action, $args")
            }
        }
    }

    fun addEvent(service: String, event: String, jsonLog: String) {
        // Events are lowercased with the default locale, so "Login" and "LOGIN" are stored alike;
        // the timestamp is the call time, not the write time.
        val formattedEvent = event.lowercase(Locale.getDefault())
        val time = System.currentTimeMillis()
        val args = ShoeboxAction.AddEvent(service, formattedEvent, jsonLog, time)
        sendAction(args)
    }

    /**
     * Adding an observer already present does nothing, so each is notified once per update.
     */
    fun subscribe(observer: ShoeboxObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    fun unsubscribe(observer: ShoeboxObserver) {
        if (observers.contains(observer)) {
            observers.remove(observer)
        }
    }

    fun getReceipts(
        callback: ShoeboxCallback<List<ShoeboxReceiptItemCellModel>>
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val events = getEventsFromDatabase()
            withContext(callbackContext) {
                callback.onDataAvailable(events)
            }
        }
    }

    fun getReceiptCategories(callback: ShoeboxCallback<ReceiptCategories>) {
        GlobalScope.launch(Dispatchers.IO) {
            val categories = getEventTypesFromDatabase()
            withContext(callbackContext) {
                callback.onDataAvailable(categories)
            }
        }
    }

    /**
     * Subscribes the observer if needed so the filtered list reaches it; it stays subscribed for
     * later results.
     */
    fun filter(
        observer: ShoeboxObserver,
        service: String?,
        event: String?
    ) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
        val action = ShoeboxAction.Filter(service, event)
        sendAction(action)
    }

    fun clear(observer: ShoeboxObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
        // Once the actor deletes everything, every observer, not only this one, receives an empty
        // list.
        sendAction(ShoeboxAction.ClearShoebox)
    }

    /**
     * The id is the write time, moved past the last one so events written in the same millisecond
     * don't replace each other.
     */
    private var lastEventId = 0L

    private fun addEventToDatabase(msg: ShoeboxAction.AddEvent) {
        // Example: two events written at time 1000 get ids 1000 and 1001; if the clock still reads
        // 1000, the next id is 1002.
        lastEventId = maxOf(System.currentTimeMillis(), lastEventId + 1)
        val event = AnalyticsEventEntity(
            lastEventId,
            msg.service,
            msg.event,
            msg.log,
            msg.timestamp
        )
        analyticsDatabase.receiptDao().insert(event)
    }

    private suspend fun getEventsFromDatabase(): List<ShoeboxReceiptItemCellModel> {
        val receiptDao = analyticsDatabase.receiptDao()
        return receiptDao.getAll().mapToCellModel()
    }

    /**
     * Uses the narrowest query the selection allows. If both service and event are non-blank it
     * uses getByFilter; otherwise it tries service alone, then event alone, then all events. Null
     * and blank count alike, so Filter(" ", "login") queries by event only. Each branch notifies
     * and returns, so one list is sent.
     */
    private suspend fun getFilteredEventsFromDatabase(msg: ShoeboxAction.Filter) {
        msg.serviceSelected?.let { service ->
            msg.eventSelected?.let { event ->
                if (service.isNotBlank() && event.isNotBlank()) {
                    val events = analyticsDatabase.receiptDao()
                        .getByFilter(msg.serviceSelected, msg.eventSelected)
                        .mapToCellModel()
                    notifyObservers(events)
                    return
                }
            }
        }

        msg.serviceSelected?.let {
            if (it.isNotBlank()) {
                val byService =
                    analyticsDatabase.receiptDao().getByService(msg.serviceSelected)
                        .mapToCellModel()
                notifyObservers(byService)
                return
            }
        }

        msg.eventSelected?.let {
            if (it.isNotBlank()) {
                val byEvent =
                    analyticsDatabase.receiptDao().getByEvent(msg.eventSelected)
                        .mapToCellModel()
                notifyObservers(byEvent)
                return
            }
        }

        val events = getEventsFromDatabase()
        notifyObservers(events)
    }

    private suspend fun getEventTypesFromDatabase(): ReceiptCategories {
        val receiptDao = analyticsDatabase.receiptDao()
        val serviceNames = receiptDao.getServiceTypes()
        val allEvents = receiptDao.getEventTypes()
        return ReceiptCategories(serviceNames, allEvents)
    }

    private suspend fun clearShoebox() {
        analyticsDatabase.receiptDao().deleteAll()
        // Observers get an empty list directly, after the delete, rather than a re-read.
        notifyObservers(emptyList())
    }

    private suspend fun notifyObservers(events: List<ShoeboxReceiptItemCellModel>) {
        // Observers run on callbackContext while the actor coroutine waits for them to return.
        withContext(callbackContext) {
            for (observer in observers) {
                observer.onUpdateEvents(events)
            }
        }
    }

    companion object {

        private var instance: ShoeboxReceiptManager? = null

        @JvmStatic
        fun getInstance(): ShoeboxReceiptManager? {
            return instance
        }

        @JvmStatic
        fun initialize(analyticsDatabase: AnalyticsDatabase) {
            // A second call is ignored, even with another database; the first one stays in use.
            if (instance != null) {
                Timber.d("ShoeboxReceiptManager already initialized")
                return
            }
            instance =
                ShoeboxReceiptManager(
                    analyticsDatabase
                )
        }
    }
}

/** A fun extension to map an Analytics Event Entity to a visual cell. */
fun List<AnalyticsEventEntity>.mapToCellModel(): List<ShoeboxReceiptItemCellModel> =
        map {
            ShoeboxReceiptItemCellModel(
                it.service,
                it.event,
                it.log,
                it.timestamp
            )
        }
