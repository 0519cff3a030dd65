/*
 * Reads and writes LookalikeData as a JSON object whose only known key is models. The list is
 * handed to an adapter Moshi builds for List<LookalikeModel>, and that adapter decodes each
 * element as a LookalikeModel, so element errors come from that nested call.
 */
package com.welredor.android.lookalike.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LookalikeDataJsonAdapter(moshi: Moshi) : JsonAdapter<LookalikeData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("models")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi can find the LookalikeModel
   * adapter for each list entry.
   */
  private val listOfLookalikeModelAdapter: JsonAdapter<List<LookalikeModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LookalikeModel::class.java),
      emptySet(), "models")

  override fun fromJson(reader: JsonReader): LookalikeData {
    var models: List<LookalikeModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            models = listOfLookalikeModelAdapter.fromJson(reader) ?:
                throw JsonDataException("Non-null value 'models' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty array gives an empty list. A missing models key throws here, while an explicit null
    // throws inside the loop.
    return LookalikeData(
        models = models ?:
            throw JsonDataException("Required property 'models' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: LookalikeData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("models")
    listOfLookalikeModelAdapter.toJson(writer, value.models)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {append("GeneratedJsonAdapter(").append("LookalikeData").append(')')
  }
}
