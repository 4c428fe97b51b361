/*
 * Marks a method with an integer security mode in value, retained at runtime for reflective
 * lookup.
 */
package com.iqiyi.passportsdk.request.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 安全模式注解
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface SecurityMode
{
    int value();
}
