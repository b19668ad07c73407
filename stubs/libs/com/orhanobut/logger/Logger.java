// Stand-in for Logger (com.orhanobut.logger): hands each message to the adapters that accept it.
package com.orhanobut.logger;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
    private static final List<LogAdapter> adapters = new ArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    /**
     * @param priority an android.util.Log priority such as Log.DEBUG
     */
    public static void log(int priority, String tag, String message) {
        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }
}
