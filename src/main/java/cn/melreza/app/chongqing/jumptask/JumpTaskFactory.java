/*
 * Chooses the JumpTask subclass by the menu item's name: only the exact name "处方服务" gets
 * JumpCfTask, and every other name, including null, gets JumpWebTask.
 */
package cn.melreza.app.chongqing.jumptask;

import cn.melreza.app.chongqing.jumptask.jumps.JumpCfTask;
import cn.melreza.app.chongqing.jumptask.jumps.JumpWebTask;
import cn.melreza.app.chongqing.model.MenuData;

public class JumpTaskFactory {
    public static JumpTask createJump(MenuData data){

        if ("处方服务".equals(data.getItemName())){
            return new JumpCfTask();

        } else {
            return new JumpWebTask();
        }

    }
}
