// Stand-in for Google Analytics' Logger: the level below which hits are not logged
// (0 verbose, 1 info, 2 warning, 3 error).
package com.google.android.gms.analytics;

public class Logger {

    private volatile int logLevel = 2;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    int getLogLevel() {
        return logLevel;
    }
}
