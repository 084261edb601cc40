/*
 * Fans each host lifecycle callback out to every registered presenter, so the host forwards one
 * call and all presenters saved via savePresenter receive it. Registration only adds: the class
 * offers no removal, so presenters stay until the controller is dropped. Because a HashSet holds
 * them, a presenter added twice is kept once, and the order in which presenters are called is
 * unspecified.
 */
package com.elmetro.appframework.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Presenter层管理器
 */
public class MvpController implements ILifeCircle {
    /**
     * Duplicates are judged by the presenters' equals and hashCode; an empty set makes every
     * callback a no-op.
     */
    private Set<ILifeCircle> mLifeCircleSet = new HashSet<>();

    /**
     * 储存Presenter,以便逐个进行管理
     * @param presenter
     */
    public void savePresenter(ILifeCircle presenter) {
        mLifeCircleSet.add(presenter);
    }

    /**
     * 遍历P列表，初始化P的View层接口实现类
     * @param mvpView View层接口实现类
     */
    @Override
    public void attachView(IMvpView mvpView) {
        // Hands the same view to each presenter, and each decides for itself whether to replace
        // its reference.
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.attachView(mvpView);
        }
    }

    @Override
    public void onAttach(Context context) {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onAttach(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Intent intent, Bundle extras) {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            // Nulls are swapped for fresh empty objects on the first pass, and that one Intent and
            // Bundle are then shared by all later presenters. Presenters can read them without
            // null checks, but they also see each other's changes.
            if (intent == null) intent = new Intent();
            if (extras == null) extras = new Bundle();
            lifeCircle.onCreate(savedInstanceState, intent, extras);
        }
    }

    @Override
    public void onRestart() {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onRestart();
        }
    }

    @Override
    public void onStart() {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onStart();
        }
    }

    @Override
    public void onResume() {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onResume();
        }
    }

    @Override
    public void onPause() {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onPause();
        }
    }

    @Override
    public void onStop() {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Presenters receive onDestroy but remain in the set afterwards.
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onDetach();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            // Unlike in onCreate, a null intent is passed through unchanged.
            lifeCircle.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Intent intent, Bundle extras) {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {

            // Same null replacement as in onCreate: filled once, then shared.
            if (intent == null) intent = new Intent();
            if (extras == null) extras = new Bundle();
            lifeCircle.onActivityCreated(savedInstanceState, intent, extras);
        }
    }

    @Override
    public void onViewCreated() {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onViewCreated();
        }
    }

    @Override
    public void onViewDestroy() {
        for (ILifeCircle lifeCircle : mLifeCircleSet) {
            lifeCircle.onViewDestroy();
        }
    }
}
