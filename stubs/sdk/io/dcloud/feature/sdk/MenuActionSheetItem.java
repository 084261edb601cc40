// Stand-in for the DCloud uni-MP SDK (not served here): an item of the capsule button's menu.
package io.dcloud.feature.sdk;

public class MenuActionSheetItem {
    public final String title;
    public final String key;

    public MenuActionSheetItem(String title, String key) {
        this.title = title;
        this.key = key;
    }
}
