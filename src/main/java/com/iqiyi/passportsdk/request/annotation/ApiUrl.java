/*
 * Marks a method with a URL string in value; runtime retention keeps it readable through
 * reflection.
 */
package com.iqiyi.passportsdk.request.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * url 注解
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface ApiUrl
{
    String value();
}
