/*
 * Reads and writes Alias as a JSON object keyed id, tag and priority. fromJson matches each name
 * against the options table, decodes the value with the string or int adapter, and builds Alias
 * once the object closes. toJson writes the same keys in a fixed order.
 */
package com.welredor.android.identify.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AliasJsonAdapter(moshi: Moshi) : JsonAdapter<Alias>() {
  /**
   * selectName returns the position in this list, so the branches 0, 1 and 2 below must keep this
   * order; a name that is not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tag", "priority")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "priority")

  override fun fromJson(reader: JsonReader): Alias {
    var id: String? = null
    var tag: String? = null
    var priority: Int? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value. A JSON null throws at once, while an absent key
    // throws only after endObject.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = stringAdapter.fromJson(reader) ?:
                throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        }
        1 -> {
            tag = stringAdapter.fromJson(reader) ?:
                throw JsonDataException("Non-null value 'tag' was null at ${reader.path}")
        }
        2 -> {
            priority = intAdapter.fromJson(reader) ?:
                throw JsonDataException("Non-null value 'priority' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":"a","tag":"b","priority":2,"x":1} gives Alias(a, b, 2) with x skipped;
    // dropping priority throws Required property 'priority' missing.
    return Alias(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        tag = tag ?: throw JsonDataException("Required property 'tag' missing at ${reader.path}"),
        priority = priority ?:
            throw JsonDataException("Required property 'priority' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: Alias?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("tag")
    stringAdapter.toJson(writer, value.tag)
    writer.name("priority")
    intAdapter.toJson(writer, value.priority)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {append("GeneratedJsonAdapter(").append("Alias").append(')')
  }
}
