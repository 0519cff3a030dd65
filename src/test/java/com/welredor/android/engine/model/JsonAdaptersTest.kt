/*
 * Round-trips engine, identify and lookalike models through a plain Moshi instance, checking that
 * each decodes back equal and that lookalike JSON is written back unchanged.
 */
package com.welredor.android.engine.model

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.welredor.android.identify.api.model.Alias
import com.welredor.android.lookalike.api.model.LookalikeData
import com.welredor.android.lookalike.api.model.LookalikeModel
import org.junit.Assert.assertEquals
import org.junit.Test

class JsonAdaptersTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun modelsRoundTripThroughTheirAdapters() {
        val states = mapOf(
            "7" to QueryState("seg-7", "Readers", listOf("segment"), "c1", mapOf("count" to 2.0),
                mapOf("value" to true), mapOf("2024-01-01" to listOf("article_read")))
        )
        // The map type must be built with Types because Map<String, QueryState> loses its type
        // arguments at run time.
        val statesAdapter = moshi.adapter<Map<String, QueryState>>(
            Types.newParameterizedType(Map::class.java, String::class.java, QueryState::class.java)
        )
        assertEquals(states, statesAdapter.fromJson(statesAdapter.toJson(states)))

        val alias = Alias("w-1", "account", 3)
        val aliasAdapter = moshi.adapter(Alias::class.java)
        assertEquals(alias, aliasAdapter.fromJson(aliasAdapter.toJson(alias)))

        val lookalikeJson = """{"models":[{"id":"m1","data_preference":"1p","weights":{"sports":0.5}}]}"""
        val lookalike = moshi.adapter(LookalikeData::class.java).fromJson(lookalikeJson)
        assertEquals(LookalikeData(listOf(LookalikeModel("m1", "1p", mapOf("sports" to 0.5)))), lookalike)
        assertEquals(lookalikeJson, moshi.adapter(LookalikeData::class.java).toJson(lookalike))
    }
}
