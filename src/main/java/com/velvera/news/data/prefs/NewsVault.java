/*
 * Reads partner keys and tokens from news.properties into private fields when openVault runs, then
 * hands them out through plain getters. Each property name comes from a string resource and is
 * looked up with the inherited getProperty, except the Pinterest client ID, whose name is a
 * literal in this class. A getter returns whatever openVault last assigned to its field, so
 * callers must open the vault before reading any key.
 */
package com.velvera.news.data.prefs;

import android.content.Context;
import android.content.res.Resources;

import com.velvera.commonutils.vault.Vault;
import com.velvera.news.R;

/**
 * Holds the partner keys and tokens loaded from news.properties.
 */
public class NewsVault extends Vault {

    private String mGoogleAnalyticsAccountId;
    private String mTwitterKey;
    private String mTwitterSecret;
    private String mUADevelopKey;
    private String mUADevelopSecret;
    private String mUAProductionKey;
    private String mUAProductionSecret;
    private String mUAGCMSender;
    private String mQuantcastKey;
    private String mAdjustToken;
    private String mComscoreKey;
    private String mComscoreSecret;
    private String mPinterestClientID;

    /**
     * The one property name kept in code instead of in string resources; openVault passes it
     * straight to getProperty.
     */
    private final static String PINTEREST_CLIENT_ID = "pinterestClientID";

    /**
     * Fills every field in one pass; calling it again reloads the file and overwrites each value.
     */
    @Override
    public void openVault(Context context) {
        Resources res = context.getResources();

        // The file is loaded before any lookup so that each getProperty call below has the file's
        // entries to read from.
        loadProperties(context, "news.properties");

        // The vault is always opened with the production values
        switch (Environments.ENVIRONMENT_PRODUCTION) {
            case Environments.ENVIRONMENT_PRODUCTION:
                mGoogleAnalyticsAccountId = getProperty(res.getString(R.string.vault_google_analytics_account_id_prod));
                break;
            case Environments.ENVIRONMENT_ALPHA:
                mGoogleAnalyticsAccountId = getProperty(res.getString(R.string.vault_google_analytics_account_id_beta));
                break;
            case Environments.ENVIRONMENT_STAGING:
                mGoogleAnalyticsAccountId = getProperty(res.getString(R.string.vault_google_analytics_account_id_alpha));
                break;
            case Environments.ENVIRONMENT_QA01:
                mGoogleAnalyticsAccountId = getProperty(res.getString(R.string.vault_google_analytics_account_id_qa));
                break;
            case Environments.ENVIRONMENT_LOCAL:
                mGoogleAnalyticsAccountId = getProperty(res.getString(R.string.vault_google_analytics_account_id_dev));
                break;
        }

        // The development UA pair has a single variant, so it is read on every open, unlike the
        // production pair chosen by the switch below.
        mUADevelopKey = getProperty(res.getString(R.string.vault_ua_development_app_key));
        mUADevelopSecret = getProperty(res.getString(R.string.vault_ua_development_app_secret));

        // The switch value is the production constant, so neither case matches and the default
        // branch supplies the production UA key and secret. For example, the alpha resources would
        // be read only if this value were ENVIRONMENT_ALPHA.
        switch (Environments.ENVIRONMENT_PRODUCTION) {
            case Environments.ENVIRONMENT_ALPHA:
                mUAProductionKey = getProperty(res.getString(R.string.vault_ua_beta_app_key));
                mUAProductionSecret = getProperty(res.getString(R.string.vault_ua_beta_app_secret));
                break;
            case Environments.ENVIRONMENT_STAGING:
                mUAProductionKey = getProperty(res.getString(R.string.vault_ua_alpha_app_key));
                mUAProductionSecret = getProperty(res.getString(R.string.vault_ua_alpha_app_secret));
                break;
            default:
                mUAProductionKey = getProperty(res.getString(R.string.vault_ua_production_app_key));
                mUAProductionSecret = getProperty(res.getString(R.string.vault_ua_production_app_secret));
                break;
        }

        // These values have one variant each and are read the same way whatever environment is
        // active.
        mTwitterKey = getProperty(res.getString(R.string.vault_twitter_key_prod));
        mTwitterSecret = getProperty(res.getString(R.string.vault_twitter_secret_prod));
        mUAGCMSender = getProperty(res.getString(R.string.vault_ua_gcm_sender));
        mQuantcastKey = getProperty(res.getString(R.string.vault_quantcast_key));
        mAdjustToken = getProperty(res.getString(R.string.vault_adjust_token));
        mComscoreKey = getProperty(res.getString(R.string.vault_comscore_key));
        mComscoreSecret = getProperty(res.getString(R.string.vault_comscore_secret));
        mPinterestClientID = getProperty(PINTEREST_CLIENT_ID);
    }

    /**
     * Holds the ID picked by the first switch in openVault, which here is always the production
     * resource's entry.
     */
    public String getGoogleAnalyticsAccountId() {
        return mGoogleAnalyticsAccountId;
    }

    public String getTwitterKey() {
        return mTwitterKey;
    }

    public String getTwitterSecret() {
        return mTwitterSecret;
    }

    public String getUADevelopKey() {
        return mUADevelopKey;
    }

    public String getUADevelopSecret() {
        return mUADevelopSecret;
    }

    public String getUAProductionKey() {
        return mUAProductionKey;
    }

    public String getUAProductionSecret() {
        return mUAProductionSecret;
    }

    public String getUAGCMSender() {
        return mUAGCMSender;
    }

    public String getQuantcastKey() {
        return mQuantcastKey;
    }

    public String getAdjustToken() {
        return mAdjustToken;
    }

    public String getComscoreKey() {
        return mComscoreKey;
    }

    public String getComscoreSecret() {
        return mComscoreSecret;
    }

    public String getPinterestClientID() { return mPinterestClientID; }
}
