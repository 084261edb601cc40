/*
 * Base ViewModel that owns a screen's main LiveData, built once by the subclass in
 * onCreateMainLiveData, plus LiveData for error messages and the loading state. init creates the
 * main data and observes it with an internal observer that forwards each value to
 * onMainLiveDataValueChanged. Until init runs, observerMainData does nothing and getMainData
 * returns null. Views subscribe to main data, errors and loading through the observer methods.
 */
package com.elmetro.appframework.mvvm.viewModel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;

import com.elmetro.appframework.util.AppUtil;

/**
 * <p>
 * 基本的界面配置
 * </p>
 */
public abstract class BaseViewModel<T> extends ViewModel {

    /**
     * Set by the first init so the main data is created only once per ViewModel; volatile makes
     * the flag visible across threads.
     */
    volatile boolean hasObserveMainData = false;//是否已经订阅
    private LiveData<T> mMainLiveData;//主数据
    private Lifecycle mMainLifecycle;//主数据观察者的生命周期
    private Observer<T> mMainObserver = new Observer<T>() {
        @Override
        public void onChanged(T t) {
            onMainLiveDataValueChanged(t);
        }
    };
    protected MutableLiveData<String> mErrorMsgLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mLoadingLiveData = new MutableLiveData<>();
    private boolean isInInit = false;
    private boolean hasInitYet;

    public void init(LifecycleOwner lifeOwner){
        // Only the first call creates the main data. A later call observes it again with the given
        // owner once the owner it was observed with is destroyed.
        if (!hasObserveMainData) {
            hasObserveMainData = true;
            mMainLiveData = onCreateMainLiveData();
            if (mMainLiveData != null) {
                mMainLiveData.observe(lifeOwner, mMainObserver);
                // The owner's lifecycle is kept so a later init can tell whether this subscription
                // has ended.
                mMainLifecycle = lifeOwner.getLifecycle();
            }

            //默认不在加载中
            mLoadingLiveData.setValue(false);
        } else if (mMainLiveData != null && mMainLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            mMainLiveData.observe(lifeOwner, mMainObserver);
            mMainLifecycle = lifeOwner.getLifecycle();
        }
    }

    public abstract LiveData<T> onCreateMainLiveData();

    //当主要的数据变化时回调
    protected abstract void onMainLiveDataValueChanged(T value);

    public void observerMainData(LifecycleOwner owner, Observer<T> observer) {

        if (mMainLiveData != null) {
            mMainLiveData.observe(owner, observer);
        }
    }

    public void observerErrorMsg(LifecycleOwner owner, Observer<String> errorObserver) {
        if (mErrorMsgLiveData != null) {
            mErrorMsgLiveData.observe(owner, errorObserver);
        }
    }

    public void setErrorMsg(String msg) {
        // LiveData allows setValue only on the main thread, so background callers use postValue,
        // which applies the value later on the main thread.
        if (AppUtil.isMainThread()) {
            mErrorMsgLiveData.setValue(msg);
        } else {
            mErrorMsgLiveData.postValue(msg);
        }
    }

    public LiveData<T> getMainLiveData() {
        return mMainLiveData;
    }

    public T getMainData() {
        return mMainLiveData == null ? null : mMainLiveData.getValue();
    }

    public void waitLoading(){
        // Uses setValue, so this must be called on the main thread.
        mLoadingLiveData.setValue(true);
    }

    public void finishLoading(){
        // postValue lets loading end from any thread; the false value is applied later on the main
        // thread.
        mLoadingLiveData.postValue(false);
    }

    public void observerLoading(LifecycleOwner owner, Observer<Boolean> observer){
        mLoadingLiveData.observe(owner,observer);
    }
}
