/*
 * Starts MainActivity from the given activity with a plain intent, with no flags and no finish()
 * call.
 */
package cn.melreza.app.chongqing.util;

import android.app.Activity;
import android.content.Intent;

import cn.melreza.app.chongqing.ui.MainActivity;

public class Jump2Main {

    public void jump2MainOrOldManMain(Activity activity) {

        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
