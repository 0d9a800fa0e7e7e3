/*
 * Checked exception whose message starts with the failing class's simple name: String.class with
 * "bad" gives "String: bad".
 */
package com.norbetor.android.exception;

/**
 * SDK对象创建失败时抛出的异常。
 */
public class FMObjectException extends Exception {

    /**
     * @param clazz   创建失败的类
     * @param message 失败原因
     */
    public FMObjectException(Class<?> clazz, String message) {
        super(clazz.getSimpleName() + ": " + message);
    }
}
