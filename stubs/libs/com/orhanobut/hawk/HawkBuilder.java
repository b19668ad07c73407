// Stand-in for Hawk (com.orhanobut.hawk): Hawk.init(context).build() opens the storage.
package com.orhanobut.hawk;

import android.content.Context;

public class HawkBuilder {
    private final Context context;

    HawkBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public void build() {
        Hawk.build(context);
    }
}
