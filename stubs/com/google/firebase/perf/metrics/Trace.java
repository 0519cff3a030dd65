// Stand-in for firebase-perf's Trace: times start..stop and keeps its attributes, then logs them.
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace {

    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private long startNanos = -1;

    public Trace(String name) {
        this.name = name;
    }

    public synchronized void start() {
        startNanos = System.nanoTime();
    }

    /**
     * stop only logs the duration and attributes here; Firebase Performance uploads the trace.
     */
    public synchronized void stop() {
        if (startNanos < 0) return;
        long ms = (System.nanoTime() - startNanos) / 1_000_000;
        startNanos = -1;
        Log.d("FirebasePerformance", "trace " + name + " " + ms + " ms " + attributes);
    }

    public synchronized void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public synchronized String getAttribute(String attribute) {
        return attributes.get(attribute);
    }
}
