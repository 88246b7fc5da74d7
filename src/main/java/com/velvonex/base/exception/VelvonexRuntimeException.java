/*
 * Unchecked exception carrying only a message, so it can be thrown without a throws clause.
 */
package com.velvonex.base.exception;

/**
 * SDK 使用错误（参数缺失等）时抛出的运行时异常
 */
public class VelvonexRuntimeException extends RuntimeException {

    public VelvonexRuntimeException(String message) {
        super(message);
    }
}
