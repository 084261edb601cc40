/*
 * Integer ids of the bottom tabs, with TAB_NONE meaning no tab selected.
 */
package com.pelnoro.healthy.home;

interface TabIndex {
    int TAB_NONE = 0;
    int TAB_HEALTHY = 1;
    int TAB_DRUG_TO_HOME = 2;
    int TAB_MESSAGE = 3;
    int TAB_MINE = 4;
    int TAB_WELFARE = 5;
}
