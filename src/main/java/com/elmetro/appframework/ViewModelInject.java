package com.elmetro.appframework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动注入ViewModel对象，标记在字段上，同时可以指定Key参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewModelInject {

    /**
     * 获取ViewModel对象时使用的标识，默认为"PublicKey";
     */
    String key() default "PublicKey";
}
