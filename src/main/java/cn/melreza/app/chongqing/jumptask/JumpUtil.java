/*
 * Handles a menu tap: ignores it when FastClickUtil reports a fast click, otherwise builds a task
 * through JumpTaskFactory and starts its checks.
 */
package cn.melreza.app.chongqing.jumptask;

import androidx.fragment.app.FragmentActivity;

import cn.melreza.app.chongqing.model.MenuData;
import cn.melreza.app.chongqing.util.FastClickUtil;

public class JumpUtil {

    public void fliterJump(FragmentActivity context, final MenuData data){
        if (FastClickUtil.isFastClick()){
            return;
        }

        // A new task is built for each tap, so no state carries over between taps.
        JumpTask jumpTask = JumpTaskFactory.createJump(data);
        jumpTask.checkJump(context, data);
    }

}
