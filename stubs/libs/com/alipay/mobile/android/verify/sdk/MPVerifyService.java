package com.alipay.mobile.android.verify.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Alipay's face-verification SDK set-up (the service can't be had here): it records
 * the set-up and the user's privacy consent and logs them.
 */
public class MPVerifyService {

    private static final String TAG = "MPVerifyService";

    private static boolean privacyAgreed;

    public static void setup(Context context) {
        Log.i(TAG, "setup " + context.getPackageName() + ", privacy agreed: " + privacyAgreed);
    }

    public static void markUserAgreedPrivacyPolicy(Context context) {
        privacyAgreed = true;
        Log.i(TAG, "user agreed privacy policy");
    }
}
