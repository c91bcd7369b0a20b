// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf), which no registry
// serves: a timer that starts when made. Its only caller (app.support.TimerFactory) just makes
// one, so the stand-in has only the constructor.
package com.google.firebase.perf.util;

public class Timer {

    public Timer() {
    }
}
