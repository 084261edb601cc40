package com.pelnoro.healthy.healthy.seniorremind.constant;

/**
 * Shared mutable counter. SeniorRemindViewHolder shows it as the condition number, then increments
 * it.
 */
public class SeniorRemindConstant {
    public static int conditionId = 1;
}
