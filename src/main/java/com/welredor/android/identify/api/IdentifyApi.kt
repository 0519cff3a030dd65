/*
 * Retrofit calls for one user, whose welredorId goes in the path. One call posts that user's
 * properties and the other posts an alias.
 */
package com.welredor.android.identify.api

import com.welredor.android.identify.api.model.Alias
import com.welredor.android.identify.api.model.AliasBody
import com.welredor.android.identify.api.model.SetPropertiesBody
import com.welredor.android.identify.api.model.SetPropertiesResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

internal interface IdentifyApi {
    /**
     * The reply carries the properties as the server holds them, and that map may be null.
     */
    @POST("users/{welredorId}/properties")
    fun setProperties(@Path("welredorId") welredorId: String, @Body body: SetPropertiesBody): Single<SetPropertiesResponse>

    @POST("users/{welredorId}/aliases")
    fun sendAlias(@Path("welredorId") welredorId: String, @Body body: AliasBody): Single<Alias>
}
