/*
 * Subclasses the JPush JCommonService without overriding anything, so all inherited behavior
 * applies unchanged.
 */
package cn.melreza.app.chongqing.push;

import cn.jpush.android.service.JCommonService;

public class CqService extends JCommonService {

}
