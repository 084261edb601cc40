/*
 * Plain height and width pair, both starting at 0; not a BaseJsonData subclass.
 */
package com.pelnoro.healthy.healthy.data;

public class SplitSpaceData {
    public int height = 0;
    public int width = 0;
}
