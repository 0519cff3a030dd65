/*
 * Turns a JSON string into a SpiceRackResponse with Gson, and routes every SubBuzzResponse through
 * a custom deserializer. That deserializer first maps the subbuzz plainly. It then reads the
 * metadata object by hand, according to the form field. Quiz metadata becomes QuizMetadata. Tweet
 * metadata becomes TweetMetadata and is also turned into JSON strings for the entities, the tweet
 * and the raw tweet. If parsing fails, the error is logged and null is returned instead of an
 * exception.
 */
package com.velvera.toolkit.spicerack

import com.velvera.toolkit.networking.model.spicerack.GsonFactory
import com.velvera.toolkit.networking.model.spicerack.SpiceRackResponse
import com.velvera.toolkit.networking.model.spicerack.SubBuzzResponse
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import timber.log.Timber

internal class SpiceRackResponseMapper {

    /**
     * Because the adapter is registered here, every SubBuzzResponse met while parsing a
     * SpiceRackResponse goes through SubBuzzDeserializer.
     */
    private val mGson: Gson = GsonFactory.createDefaultGsonBuilder()
            .registerTypeAdapter(SubBuzzResponse::class.java, SubBuzzDeserializer())
            .create()

    /**
     * Returns null when the input is null or when parsing throws; in the second case the failing
     * JSON is logged.
     */
    fun fromJson(jsonString: String?): SpiceRackResponse? {
        var response: SpiceRackResponse? = null
        if (jsonString != null){
            try {
                response = mGson.fromJson(jsonString, SpiceRackResponse::class.java)
            } catch (e: Exception) {
                Timber.e("Error occurred parsing response : " + jsonString)
            }
        }

        return response
    }


    private class SubBuzzDeserializer: JsonDeserializer<SubBuzzResponse> {

        /**
         * This Gson has no adapter registered, so the plain mapping in deserialize does not call
         * this deserializer again.
         */
        private val mGson: Gson = GsonFactory.createGson()

        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: java.lang.reflect.Type, context: JsonDeserializationContext): SubBuzzResponse {
            val response = mGson.fromJson(json, SubBuzzResponse::class.java)

            val jsonObject = json.asJsonObject

            //Manually parse quiz and twitter specific metadata
            if (jsonObject.has(KEY_METADATA) && jsonObject.has(KEY_FORM)) {
                val metadataObject = jsonObject.getAsJsonObject(KEY_METADATA)

                if (KEY_QUIZ == jsonObject.get(KEY_FORM).asString) {
                    // The context uses the outer Gson, so nested types keep its registered
                    // adapters.
                    response.quizMetadata = context.deserialize(metadataObject, SubBuzzResponse.QuizMetadata::class.java)
                } else if (KEY_TWEET == jsonObject.get(KEY_FORM).asString) {
                    response.metadata = context.deserialize(metadataObject, SubBuzzResponse.TweetMetadata::class.java)
                    // If there are no entities, tweetEntities stays null.
                    val entitiesObject = metadataObject.getAsJsonObject(KEY_ENTITIES)
                    response.metadata.tweetEntities = entitiesObject?.toString()
                    // Builds a user object from the tweet's flat fields and copies id_str into id;
                    // this changes the tweet object inside the parsed tree before it is stored as
                    // a string.
                    val userObject = JsonObject()
                    val tweetObject = metadataObject.getAsJsonObject(KEY_TWEET)

                    userObject.add("profile_image_url_https", tweetObject?.get("profile_image_url"))
                    userObject.add("name", tweetObject?.get("from_user_name"))
                    userObject.add("screen_name", tweetObject?.get("from_user"))
                    tweetObject?.add("user", userObject)
                    tweetObject?.add("id", tweetObject.get("id_str"))
                    response.metadata.tweetJson = tweetObject?.toString()

                    response.metadata.tweetJsonRawData =
                            metadataObject.getAsJsonObject(KEY_RAW_TWEET)?.toString()
                }
            }

            return response
        }

        companion object {
            private val KEY_METADATA = "metadata"
            private val KEY_FORM = "form"
            private val KEY_QUIZ = "quiz"
            private val KEY_TWEET = "tweet"
            private val KEY_RAW_TWEET = "tweet_raw_data"
            private val KEY_ENTITIES = "entities"
        }
    }

    companion object {
        private val TAG = SpiceRackResponseMapper::class.java.simpleName
    }
}
