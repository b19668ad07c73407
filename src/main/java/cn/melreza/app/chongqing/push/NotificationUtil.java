/*
 * Declares a public class with no fields or methods, so it adds no behavior.
 */
package cn.melreza.app.chongqing.push;

public class NotificationUtil {
}
