/*
 * Runtime-retained annotation that carries a layout resource id on a type or field; value is 0
 * when omitted.
 */
package com.elmetro.appframework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为Activity指定布局Id;
 * 为ViewHolder指定布局Id;
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.FIELD})
public @interface LayoutInject {
    int value() default 0;
}
