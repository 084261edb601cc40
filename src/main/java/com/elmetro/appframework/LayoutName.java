/*
 * Runtime-retained annotation that names a layout on a type or field, readable by reflection;
 * value is empty when omitted.
 */
package com.elmetro.appframework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为Activity指定布局名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.FIELD})
public @interface LayoutName {
    String value() default "";
}
