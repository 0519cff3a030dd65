/*
 * Reads and writes LookalikeModel as a JSON object with keys id, data_preference and weights.
 * fromJson matches names against the options table, decodes both strings with one shared adapter
 * and the weights with a map adapter, and builds the model once the object closes. toJson writes
 * the keys in the same order.
 */
package com.welredor.android.lookalike.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LookalikeModelJsonAdapter(moshi: Moshi) : JsonAdapter<LookalikeModel>() {
  /**
   * The index order here drives the when branches below. data_preference is the JSON name, while
   * the error messages use the property name dataPreference.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "data_preference", "weights")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Double::class.javaObjectType is the boxed Double, since a map's type argument cannot be the
   * primitive double.
   */
  private val mapOfStringDoubleAdapter: JsonAdapter<Map<String, Double>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Double::class.javaObjectType),
      emptySet(), "weights")

  override fun fromJson(reader: JsonReader): LookalikeModel {
    var id: String? = null
    var dataPreference: String? = null
    var weights: Map<String, Double>? = null
    reader.beginObject()
    // A repeated key keeps the last value. Unknown keys are skipped whole, including nested
    // objects or arrays.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = stringAdapter.fromJson(reader) ?:
                throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        }
        1 -> {
            dataPreference = stringAdapter.fromJson(reader) ?:
                throw JsonDataException("Non-null value 'dataPreference' was null at ${reader.path}")
        }
        2 -> {
            weights = mapOfStringDoubleAdapter.fromJson(reader) ?:
                throw JsonDataException("Non-null value 'weights' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LookalikeModel(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        dataPreference = dataPreference ?:
            throw JsonDataException("Required property 'dataPreference' missing at ${reader.path}"),
        weights = weights ?:
            throw JsonDataException("Required property 'weights' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: LookalikeModel?) {
    // Null input throws here; wrapping this adapter with nullSafe() makes it write JSON null
    // instead.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("data_preference")
    stringAdapter.toJson(writer, value.dataPreference)
    writer.name("weights")
    mapOfStringDoubleAdapter.toJson(writer, value.weights)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {append("GeneratedJsonAdapter(").append("LookalikeModel").append(')')
  }
}
