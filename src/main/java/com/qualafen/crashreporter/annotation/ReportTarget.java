/*
 * Runtime-visible, inherited class annotation holding a report url and topic, both empty by
 * default, plus an enabled flag that defaults to true.
 */
package com.qualafen.crashreporter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ReportTarget {

    String url() default "";

    boolean enabled() default true;

    String topic() default "";

}
