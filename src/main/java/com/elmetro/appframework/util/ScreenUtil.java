/*
 * Declares an empty utility class that has no members.
 */
package com.elmetro.appframework.util;

public class ScreenUtil {
}
