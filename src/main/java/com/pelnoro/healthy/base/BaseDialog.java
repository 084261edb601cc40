/*
 * Base dialog whose show first removes this instance from the manager and prints any exception
 * instead of throwing. The width dimension is fixed at 320.
 */
package com.pelnoro.healthy.base;

import android.support.v4.app.FragmentManager;

import com.elmetro.appframework.mvvm.view.MvvmBaseDialog;

public abstract class BaseDialog extends MvvmBaseDialog{

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any earlier add of this same instance is removed in a committed transaction before
            // it is shown again.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected float getWidthDimen() {
        return 320;
    }
}
