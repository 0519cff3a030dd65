/*
 * Request body with the properties to set on a user.
 */
package com.welredor.android.identify.api.model

internal data class SetPropertiesBody(val properties: Map<String, Any?>)
