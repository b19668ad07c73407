/*
 * Checked, so callers must catch or declare it; the message is fixed.
 */
package com.dorleren.baseandroiddevlibrary.user;

/**
 * 本地没有缓存的用户信息（未登录）
 */
public class UserException extends Exception {

    public UserException() {
        super("no user info");
    }
}
