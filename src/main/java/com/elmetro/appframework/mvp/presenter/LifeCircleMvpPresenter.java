/*
 * Base presenter that holds its view only through a WeakReference. getView falls back to a view
 * supplied by the subclass, so callers get that empty view instead of null once the view is
 * collected or after onDestroy.
 */
package com.elmetro.appframework.mvp.presenter;

import com.elmetro.appframework.mvp.ILifeCircle;
import com.elmetro.appframework.mvp.IMvpView;

import java.lang.ref.WeakReference;

public abstract class LifeCircleMvpPresenter<T extends IMvpView> implements ILifeCircle {
    WeakReference<T> mWeakIMvpView;

    protected LifeCircleMvpPresenter() {}

    /**
     * Registering needs mvpView's controller to be non-null; the no-argument constructor skips
     * both steps and leaves attachView to the controller.
     */
    public LifeCircleMvpPresenter(IMvpView mvpView) {
        //初始化IMvpView具体实现类
        attachView(mvpView);
        //获取需要绑定的IMvpView所对应的（Fragment/Activity）即宿主，
        //主动将LifeCircleMvpPresenter交由宿主
        mvpView.getMvpController().savePresenter(this);
    }

    @Override
    public void attachView(IMvpView mvpView) {
        if(mvpView != null){
            if(mWeakIMvpView == null) {
                mWeakIMvpView = new WeakReference(mvpView);
            } else {
                //attachView的时候，判断需要绑定的view是不是原来的view
                //如果不是就进行更新
                T view = mWeakIMvpView.get();
                // A cleared reference also counts as different, so a collected view gets replaced.
                if(view != mvpView){
                    mWeakIMvpView = new WeakReference(mvpView);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        mWeakIMvpView = null;
    }

    protected T getView(){
        final T view = mWeakIMvpView == null ? null : mWeakIMvpView.get();
        return  view == null ? getEmptyView() : view;
    }

    /**
     * 视图为空时使用的空实现
     * @return
     */
    protected abstract T getEmptyView();
}
