package com.velvera.news;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/**
 * Starts the stub server, and with it the JVM's trust in its key, before the first test: the app's
 * HTTP clients, built when Robolectric creates the app, keep the trust they found at that moment.
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}
