package com.elmetro.appframework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于BaseViewHolder或BaseFragment或BaseAdapter或BaseActivity
 * 来直接监听被注解所在的方法来监听View Id的点击事件
 * 给方法添加此注解即可体验
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClickIdName {
    /**
     * 你所监听事件的View Id
     * @return String类型ID
     */
    String[] value() default "";
}
