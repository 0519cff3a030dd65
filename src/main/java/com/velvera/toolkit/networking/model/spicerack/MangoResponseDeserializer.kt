/*
 * Builds a MangoResponse from a poll JSON object by hand. It reads the top-level message, success
 * and error fields, then the data object with source, poll_id and a results object whose entries
 * become a String-to-Float map. Gson calls deserialize through the adapter registered in
 * MangoServiceHelper. The Gson accessors throw on a field of the wrong shape rather than returning
 * a default.
 */
package com.velvera.toolkit.networking.model.spicerack

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import java.lang.reflect.Type
import java.util.LinkedHashMap

class MangoResponseDeserializer
    : JsonDeserializer<MangoResponse> {

    @Throws(JsonParseException::class)
    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext): MangoResponse? {

        // A JSON null body yields a null response instead of an exception.
        if (json.isJsonNull) return null
        val jsonObject = json.asJsonObject

        // Every key is required: a missing key makes get return null, so reading it throws. The
        // message may be a JSON null.
        val message = jsonObject.get(KEY_MESSAGE).takeUnless { it.isJsonNull }?.asString
        val success = jsonObject.get(KEY_SUCCESS).asInt
        val error = jsonObject.get(KEY_ERROR).asInt

        val data = readResultsData(jsonObject)

        return MangoResponse(message, data, success, error)
    }

    private fun readResultsData(jsonObject: JsonObject): MangoResponse.MangoData {

        val data = jsonObject.get(KEY_DATA).asJsonObject
        val source = data.get(KEY_SOURCE).asString
        val pollId = data.get(KEY_POLL_ID).asString

        val results = data.get(KEY_RESULTS).asJsonObject

        // LinkedHashMap keeps the results in server order, and each value must read as a number;
        // for example, {"0": 12, "1": 3} gives 0 to 12.0 and 1 to 3.0.
        val resultsMap = LinkedHashMap<String, Float>()
        for((key, value) in results.entrySet()) {
            resultsMap[key] = value.asFloat
        }

        return MangoResponse.MangoData(source, resultsMap, pollId)
    }

    companion object {
        private var KEY_MESSAGE: String = "message"
        private var KEY_SUCCESS: String = "success"
        private var KEY_ERROR: String = "error"
        private var KEY_DATA: String = "data"
        private var KEY_SOURCE: String = "source"
        private var KEY_RESULTS: String = "results"
        private var KEY_POLL_ID: String = "poll_id"
    }
}
