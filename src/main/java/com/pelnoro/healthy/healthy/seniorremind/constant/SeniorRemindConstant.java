package com.pelnoro.healthy.healthy.seniorremind.constant;

/**
 * Shared mutable counter, reset to 1 by SeniorRemindSettingActivity. SeniorRemindViewHolder numbers
 * the conditions by their row's position instead.
 */
public class SeniorRemindConstant {
    public static int conditionId = 1;
}
