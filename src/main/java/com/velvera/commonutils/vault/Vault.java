package com.velvera.commonutils.vault;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import timber.log.Timber;

/**
 * Keys and tokens read from a properties file in the app's assets. A subclass loads its file in
 * openVault and reads its values with getProperty.
 */
public abstract class Vault {

    private final Properties mProperties = new Properties();

    public abstract void openVault(Context context);

    /**
     * Adds the properties of the asset; a missing or unreadable asset leaves the vault as it was.
     */
    protected void loadProperties(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            mProperties.load(in);
        } catch (IOException e) {
            Timber.w(e, "Could not read %s", assetName);
        }
    }

    @Nullable
    public String getProperty(String key) {
        return mProperties.getProperty(key);
    }
}
