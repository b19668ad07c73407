package com.yanzhenjie.permission;

/**
 * Stand-in for AndPermission's pending request, resumed or cancelled from a rationale.
 */
public interface RequestExecutor {
    void execute();

    void cancel();
}
