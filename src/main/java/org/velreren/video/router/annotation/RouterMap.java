package org.velreren.video.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The router address of an activity, and the biz ids ("biz_id_sub_id") it also answers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterMap {
    /**
     * ActivityRouter reads this by reflection, so the RUNTIME retention must stay.
     */
    String value();

    String[] registry() default {};
}
