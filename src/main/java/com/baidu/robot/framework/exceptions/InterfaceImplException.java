/*
 * Checked exception that carries only a message, handed to Exception's constructor.
 */
package com.baidu.robot.framework.exceptions;

/**
 * 接口实现所有子类抛出的异常
 */
public class InterfaceImplException extends Exception {
    /**
     * 构造一个新的异常，以说明的详细信息。
     */
    public InterfaceImplException(String exception) {
        super(exception);
    }
}
