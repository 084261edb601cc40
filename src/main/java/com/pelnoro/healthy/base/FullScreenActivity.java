/*
 * Full-screen base activity: it uses a translucent status bar with the dark theme setting instead
 * of BaseActivity's white status bar color.
 */
package com.pelnoro.healthy.base;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.elmetro.appframework.util.StatusBarUtil;

public abstract class FullScreenActivity<T extends BaseViewModel> extends BaseActivity<T> {

    /***
     * 全屏状态
     */
    @Override
    protected void beforeSetContentView() {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
    }
}
