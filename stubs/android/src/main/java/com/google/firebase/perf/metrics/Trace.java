// Stand-in for the Firebase Performance trace: there is no performance backend, so a trace
// records nothing.
package com.google.firebase.perf.metrics;

public final class Trace {
    public Trace(String name) {
    }

    public void putAttribute(String attribute, String value) {
    }

    public void start() {
    }

    public void stop() {
    }
}
