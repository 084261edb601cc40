package com.elmetro.appframework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在ViewHolder中标注字段 为其赋予View对象
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.FIELD})
public @interface ViewInject {

    /**
     * 该View对应的Id
     * @return resources int类型Id
     */
    int value() default -1;
}
