/*
 * Creates ViewModelProvider instances that build view models with NewInstanceFactory. Both the
 * activity and the fragment constructors use the activity's ViewModelStore, so a fragment shares
 * view models with its host activity.
 */
package com.elmetro.appframework.mvvm.model;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelStore;
import android.arch.lifecycle.ViewModelStoreOwner;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class BaseViewModelProvider extends ViewModelProvider {

    public BaseViewModelProvider(AppCompatActivity activity) {
        this(activity.getViewModelStore(), new NewInstanceFactory());
    }


    public BaseViewModelProvider(Fragment fragment) {
        // getActivity() is null until the fragment is attached, so this needs an attached
        // fragment.
        this(fragment.getActivity().getViewModelStore(), new NewInstanceFactory());
    }


    public BaseViewModelProvider(ViewModelStoreOwner owner, Factory factory) {
        super(owner, factory);
    }

    private BaseViewModelProvider(ViewModelStore store, Factory factory) {
        super(store, factory);
    }
}
