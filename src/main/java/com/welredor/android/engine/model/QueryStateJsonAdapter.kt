/*
 * Converts a QueryState to and from a JSON object with seven keys, all required and non-null.
 * Reading collects each known key into a nullable local and then builds the QueryState, failing on
 * the first null or missing value. Writing emits the same seven keys in a fixed order. The typed
 * delegate adapters come from the Moshi instance once, at construction, and are reused by both
 * directions.
 */
package com.welredor.android.engine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class QueryStateJsonAdapter(moshi: Moshi) : JsonAdapter<QueryState>() {
    /**
     * The position of each name here is the index that selectName returns, so it must match the
     * branches 0 to 6 in fromJson; reordering one without the other would store values in the
     * wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "tags", "checksum", "state", "result", "activations")
    /**
     * Shared by id, name and checksum, the three plain string fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "tags"
        )
    /**
     * Shared by state and result; values typed as Any come back as Moshi's standard objects, so a
     * JSON number such as 3 is read as the Double 3.0.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java
            ),
            emptySet(),
            "state"
        )
    private val mapOfStringListOfStringAdapter: JsonAdapter<Map<String, List<String>>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Types.newParameterizedType(List::class.java, String::class.java)
            ),
            emptySet(),
            "activations"
        )

    override fun toString() = "GeneratedJsonAdapter(QueryState)"

    /**
     * Each field starts as null so that absence can be detected after the loop; if a key appears
     * twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): QueryState {
        var id: String? = null
        var name: String? = null
        var tags: List<String>? = null
        var checksum: String? = null
        var state: Map<String, Any>? = null
        var result: Map<String, Any>? = null
        var activations: Map<String, List<String>>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, which falls through to the
            // skipping branch.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> name =
                    stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> tags =
                    listOfStringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'tags' was null at ${reader.path}")
                3 -> checksum =
                    stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'checksum' was null at ${reader.path}")
                4 -> state =
                    mapOfStringAnyAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'state' was null at ${reader.path}")
                5 -> result =
                    mapOfStringAnyAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'result' was null at ${reader.path}")
                6 -> activations =
                    mapOfStringListOfStringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'activations' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed too, otherwise the next hasNext or selectName
                    // would land on it instead of the following key.
                    reader.skipValue()
                }
            }
        }
        // Presence is checked only after the closing brace is consumed, so an explicit null fails
        // inside the loop, while an absent key fails here; for example {"id":"a"} reaches this
        // point and then fails on 'name'.
        reader.endObject()

        // The checks run in parameter order, so only the first missing property is reported.
        return QueryState(
            id = id
                ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            name = name
                ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
            tags = tags
                ?: throw JsonDataException("Required property 'tags' missing at ${reader.path}"),
            checksum = checksum
                ?: throw JsonDataException("Required property 'checksum' missing at ${reader.path}"),
            state = state
                ?: throw JsonDataException("Required property 'state' missing at ${reader.path}"),
            result = result
                ?: throw JsonDataException("Required property 'result' missing at ${reader.path}"),
            activations = activations
                ?: throw JsonDataException("Required property 'activations' missing at ${reader.path}")
        )
    }

    /**
     * Writes every key even when a collection is empty, using the same names as options, so the
     * output reads back through fromJson.
     */
    override fun toJson(writer: JsonWriter, value: QueryState?) {
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("checksum")
        stringAdapter.toJson(writer, value.checksum)
        writer.name("state")
        mapOfStringAnyAdapter.toJson(writer, value.state)
        writer.name("result")
        mapOfStringAnyAdapter.toJson(writer, value.result)
        writer.name("activations")
        mapOfStringListOfStringAdapter.toJson(writer, value.activations)
        writer.endObject()
    }
}
