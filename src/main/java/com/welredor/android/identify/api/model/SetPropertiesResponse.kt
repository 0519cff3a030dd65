/*
 * Reply to setProperties; its properties map may be null.
 */
package com.welredor.android.identify.api.model

internal data class SetPropertiesResponse(val properties: Map<String, Any?>?)
