/*
 * Tags a method parameter with a request-parameter name in value, retained at runtime so
 * reflection can read it.
 */
package com.iqiyi.passportsdk.request.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求参数注解
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER })
public @interface Param
{
    String value();
}
