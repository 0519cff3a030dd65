/*
 * Checks how the stored server preference picks the endpoints, and how the mobile-app query
 * parameter is applied. With no stored choice, production URLs are used. "2" selects stage, "4"
 * selects the local host over http, and text that is not a number leaves the production
 * environment in place. The parameter is set to "s=mobile_app" only on the site's own pages.
 */
package com.velvera.news.data.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Commits synchronously and then re-runs prepareEnvironments, because the static URLs only
     * change when that call reads the preference.
     */
    private void pickServer(String server) {
        Prefs.getPrefs(context).edit().putString(Prefs.KEY_SERVER, server).commit();
        Environments.prepareEnvironments(context);
    }

    @Test
    public void serverPreferenceChoosesTheEndpoints() {
        // No server has been stored yet, so this shows the built-in production endpoints.
        Environments.prepareEnvironments(context);
        assertEquals("https://weaver-api.velvera.com/v1/feeds/news?client_type=android", Environments.getWeaverUrl());
        assertEquals("https://newsappcms-prod-ec.velvera.com/salt-n-pepa/notifications", Environments.getAlertsUrl());

        pickServer("2");
        assertEquals("https://weaver-api-stage.velvera.com/v1/feeds/news?client_type=android", Environments.getWeaverUrl());

        pickServer("4");
        // The local choice uses plain http, unlike the https production and stage hosts.
        assertEquals("http://local.velvera.com/salt-n-pepa/buckets", Environments.getBucketsUrl());

        // Text that is no number keeps the built-in environment.
        pickServer("local");
        assertEquals(Environments.ENVIRONMENT_PRODUCTION, Environments.ENVIRONMENT);
    }

    @Test
    public void mobileAppParameterGoesOnlyOnTheSitesOwnPages() {
        // No query gives a new "?s=mobile_app". An existing "s=web" is replaced in place and other
        // parameters are kept. An existing "s=mobile_app" is left as is.
        assertEquals("https://www.velvera.com/article/a?s=mobile_app",
                Environments.appendMobileAppParam("https://www.velvera.com/article/a"));
        assertEquals("https://www.velvera.com/article/a?s=mobile_app&page=2",
                Environments.appendMobileAppParam("https://www.velvera.com/article/a?s=web&page=2"));
        assertEquals("https://www.velvera.com/a?s=mobile_app",
                Environments.appendMobileAppParam("https://www.velvera.com/a?s=mobile_app"));
        // A page on another host is returned unchanged, and null becomes the empty string.
        assertEquals("https://example.org/a", Environments.appendMobileAppParam("https://example.org/a"));
        assertEquals("", Environments.appendMobileAppParam(null));
    }
}
