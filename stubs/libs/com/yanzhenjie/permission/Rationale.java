package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Stand-in for AndPermission's rationale: explains a request and lets the user go on or cancel.
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
