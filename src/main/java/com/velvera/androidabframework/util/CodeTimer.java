/*
 * Measures wall-clock time between start and stop with System.currentTimeMillis; start clears any
 * earlier stop, and both return the timer so calls can be chained.
 */
package com.velvera.androidabframework.util;

public class CodeTimer {

    public long getStartTime() {
        return startTime;
    }

    long startTime;

    public long getStopTime() {
        return stopTime;
    }

    long stopTime;

    public CodeTimer() {
    }

    public CodeTimer start() {
        this.startTime = System.currentTimeMillis();
        this.stopTime = 0;
        return this;
    }

    public CodeTimer stop() {
        this.stopTime = System.currentTimeMillis();
        return this;
    }

    public long getElapsedMilliseconds() {
        // A zero start means start was never called, reported as -1; before stop, time is measured
        // up to now.
        if (this.startTime == 0)
            return -1;

        if (this.stopTime == 0)
            return System.currentTimeMillis() - this.startTime;

        return this.stopTime - this.startTime;
    }

    public double getElapsedSeconds() {
        return getElapsedMilliseconds() / 1000.0;
    }
}
