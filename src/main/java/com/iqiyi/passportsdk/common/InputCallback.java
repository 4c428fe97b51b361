/*
 * Text-input callbacks: start, text, validated text with clean flag, warning.
 */
package com.iqiyi.passportsdk.common;

public interface InputCallback {
    void onStart();
    void onText(String text);
    void onTextValidated(String text, boolean shouldClean);
    void onWarning(String msg);
}
