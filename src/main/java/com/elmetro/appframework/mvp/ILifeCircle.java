package com.elmetro.appframework.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 生命周期接口类
 * 生命周期执行时机：Activity=>Presenter
 */
public interface ILifeCircle {
    /**
     * 唯一入口：通过该接口为Presenter设置V层接口实现类，得到View实例！View层接口必须继承IMvpView
     * @param mvpView
     */
    void attachView(IMvpView mvpView);

    /**
     * Activity.onAttach()
     * @param context
     */
    void onAttach(Context context);

    /**
     * Activity.onCreate()
     * @param savedInstanceState
     * @param intent
     * @param extras
     */
    void onCreate(Bundle savedInstanceState, Intent intent, Bundle extras);

    /**
     * Activity.onRestart()
     */
    void onRestart();

    /**
     * Activity.onStart()
     */
    void onStart();

    /**
     * Activity.onResume()
     */
    void onResume();

    /**
     * Activity.onPause()
     */
    void onPause();

    /**
     * Activity.onStop()
     */
    void onStop();

    /**
     * Activity.onDestroy()
     */
    void onDestroy();

    /**
     * Activity.onDetach()
     */
    void onDetach();

    /**
     * Activity.onNewIntent()
     * @param intent
     */
    void onNewIntent(Intent intent);

    /**
     * Activity.onActivityResult()
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Activity.onSaveInstanceState()
     * @param outState
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * Activity.onActivityCreated()
     * @param savedInstanceState
     * @param intent
     * @param extras
     */
    void onActivityCreated(Bundle savedInstanceState, Intent intent, Bundle extras);

    /**
     * 视图创建完毕，可以做UI操作
     */
    void onViewCreated();

    /**
     * 视图销毁！结束UI操作
     */
    void onViewDestroy();
}
