// Stand-in for Logger (com.orhanobut.logger): an output of Logger, gated by isLoggable.
package com.orhanobut.logger;

public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
