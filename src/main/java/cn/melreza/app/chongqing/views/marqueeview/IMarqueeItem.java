/*
 * Supplies the text a marquee view shows for one item.
 */
package cn.melreza.app.chongqing.views.marqueeview;

public interface IMarqueeItem {
    CharSequence marqueeMessage();
}
