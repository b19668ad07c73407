package com.vector.update_app;

/**
 * Stand-in for update_app's check callback: the app turns the server's answer into an
 * {@link UpdateAppBean} and hears about the check's start, end and "no update" outcome.
 */
public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected void noNewApp(String error) {
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }
}
