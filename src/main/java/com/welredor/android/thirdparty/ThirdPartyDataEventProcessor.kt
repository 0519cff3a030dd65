package com.welredor.android.thirdparty

import com.welredor.android.engine.QuerySegmentsProvider
import io.reactivex.Completable

/**
 * Turns segment changes, starting from the stored (userId, segments), into third-party events.
 */
interface ThirdPartyDataEventProcessor {
    fun process(initial: Pair<String, List<Int>>, engine: QuerySegmentsProvider): Completable
}
