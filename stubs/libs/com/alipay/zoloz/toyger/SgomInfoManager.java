package com.alipay.zoloz.toyger;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ZOLOZ device-info manager of Alipay's face SDK (the service can't be had
 * here): it only logs the set-up.
 */
public class SgomInfoManager {

    public static void setup(Context context) {
        Log.i("SgomInfoManager", "setup " + context.getPackageName());
    }
}
