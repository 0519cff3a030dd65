package com.velvera.toolkit.sharmo;

import androidx.annotation.Nullable;

/**
 * App-wide share settings.
 */
public class ShareManager {

    @Nullable
    private static volatile String sPinterestClientId;

    private ShareManager() {
    }

    /**
     * Sets the client id that shares to Pinterest are made with.
     */
    public static void setupPinterest(@Nullable String clientId) {
        sPinterestClientId = clientId;
    }
}
