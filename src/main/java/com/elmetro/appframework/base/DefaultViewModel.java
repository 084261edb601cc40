/*
 * Holds per-screen UI state (dark theme flag, title and fit-system-window flag) as LiveData for
 * observers. The setters differ in threading: the title always posts, the theme chooses setValue
 * or postValue by thread and skips unchanged values, and fit-system-window uses setValue only.
 */
package com.elmetro.appframework.base;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elmetro.appframework.util.AppUtil;

/**
 * 默认的ViewModel，保存Activity标题、主题及是否适应系统窗口等状态
 */
public class DefaultViewModel extends ViewModel {
    MutableLiveData<Boolean> isDarkThemeData = new MutableLiveData<>();
    MutableLiveData<CharSequence> activityTitleData = new MutableLiveData<>();
    MutableLiveData<Boolean> isFitSystemWindowData = new MutableLiveData<>();

    /**
     * 设置Activity标题
     *
     * @param title 标题内容
     */
    public void setActivityTitle(CharSequence title) {
        // postValue defers delivery even on the main thread, so getValue called straight after may
        // still return the previous title.
        activityTitleData.postValue(title);
    }

    /**
     * 获取Activity标题LiveData
     *
     * @return 标题内容
     * @see #setActivityTitle
     */
    public LiveData<CharSequence> getActivityTitleData() {
        return activityTitleData;
    }

    /**
     * 设置主题数据，值未变化时不通知
     */
    public void setDarkTheme(boolean isDarkTheme) {
        Boolean oldIsDark = isDarkThemeData.getValue();
        // The first call always publishes because the old value is null. With true already set,
        // setDarkTheme(true) changes nothing and observers are not notified.
        if (oldIsDark == null || oldIsDark != isDarkTheme) {
            if (AppUtil.isMainThread()) {
                isDarkThemeData.setValue(isDarkTheme);
            } else {
                isDarkThemeData.postValue(isDarkTheme);
            }
        }
    }

    /**
     * 获取主题数据
     */
    public LiveData<Boolean> getIsDarkThemeData() {
        return isDarkThemeData;
    }

    /**
     * 设置是否适应系统窗口
     *
     * @param isFitSystemWindow true适应系统窗口/false不适应
     */
    public void setIsFitSystemWindow(boolean isFitSystemWindow) {
        // setValue must be called on the main thread; LiveData throws when it is called from any
        // other thread.
        isFitSystemWindowData.setValue(isFitSystemWindow);
    }

    /**
     * 获取当前是否适应系统窗口
     *
     * @return true适应系统窗口/false不适应
     */
    public LiveData<Boolean> getIsFitSystemWindowData() {
        return isFitSystemWindowData;
    }
}
