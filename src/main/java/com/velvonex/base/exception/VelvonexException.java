/*
 * Checked exception carrying only a message; callers must catch it or declare it.
 */
package com.velvonex.base.exception;

/**
 * SDK 内部的受检异常
 */
public class VelvonexException extends Exception {

    public VelvonexException(String message) {
        super(message);
    }
}
