/*
 * Holds a single url string with no constructor logic.
 */
package com.pelnoro.healthy.data;

public class HostData {
    public String url;
}
