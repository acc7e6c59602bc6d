/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the SDK's log lines to the listeners. */
public class LoggingService {
    private final List<LoggingServiceListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(LoggingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoggingServiceListener listener) {
        listeners.remove(listener);
    }

    void write(String domain, LogLevel level, String message) {
        for (LoggingServiceListener l : listeners) {
            l.onLogMessageWritten(this, domain, level, message);
        }
    }
}
