/*
 * Activity that shows one fragment class at a time in a container and keeps a stack of classes for
 * back navigation. Each show builds a new instance through the no-argument constructor and
 * replaces the container, so a fragment's earlier instance state is not reused. Back shows the
 * previous class on the stack and finishes the activity when there is none.
 */
package com.pelnoro.healthy.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.pelnoro.healthy.R;

import java.util.Stack;

/**
 * Extends BaseActivity without a type argument, so its subclasses get no view model from
 * BaseActivity's generic lookup.
 */
public abstract class FragmentActivity extends BaseActivity {

    /**
     * Holds classes, not instances. showFragment trims the stack when a class is shown again.
     */
    private Stack<Class<? extends Fragment>> fragmentStack = new Stack<>();
    /**
     * Class last put in the container. It is not on the stack when shown with needAdded false.
     */
    private Class<? extends Fragment> topFragmentClass;

    private int fragmentContainerViewId = R.id.fragment_contrainer;

    protected void setFragmentContainerViewId(int fragmentContainerViewId) {
        this.fragmentContainerViewId = fragmentContainerViewId;
    }

    protected void showFragment(Class<? extends Fragment> fragmentClass, boolean needAdded){
        // Stack [A,B,C] with showFragment(B, true) pops C, then B, leaving [A], then pushes B to
        // give [A,B].
        if(fragmentStack.contains(fragmentClass)){
            Class<? extends Fragment> popClazz = fragmentStack.pop();
            while (!popClazz.getName().equals(fragmentClass.getName())){
                popClazz = fragmentStack.pop();
            }
        }
        // With needAdded false, the class is shown without being recorded on the stack.
        if(needAdded) {
            fragmentStack.push(fragmentClass);
        }
        topFragmentClass = fragmentClass;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        try {
            // Needs an accessible no-argument constructor. On failure the empty transaction still
            // commits, leaving the container as it was while the stack and topFragmentClass are
            // already updated.
            Fragment fragment = fragmentClass.newInstance();
            fragmentTransaction.replace(fragmentContainerViewId,fragment);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        fragmentTransaction.commit();
    }

    /**
     * 回退fragment栈，可回退到初始使用fragment
     * @return true 回退栈有fragment，且可正常回退
     */
    private boolean backToShowStackFragment(){
        boolean result = false;
        if(fragmentStack.size()>0){
            Class<? extends Fragment> showFragmentClass = fragmentStack.peek();
            // Stack [A,B] with B on top: B is popped, then A is popped and shown and pushed back,
            // giving [A]. Back again pops A, finds the stack empty, and returns false.
            if (topFragmentClass.getName().equals(showFragmentClass.getName())){
                fragmentStack.pop();
                if(fragmentStack.size()>0){
                    showFragmentClass = fragmentStack.pop();
                }else {
                    // False makes onBackPressed finish the activity.
                    return false;
                }
            }
            topFragmentClass = showFragmentClass;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            try {
                Fragment fragment = showFragmentClass.newInstance();
                fragmentTransaction.replace(fragmentContainerViewId,fragment);
                // Pushed back only when an instance was created, which is also the only path that
                // returns true.
                fragmentStack.push(showFragmentClass);
                result = true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            fragmentTransaction.commit();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        boolean b = backToShowStackFragment();
        if(!b) {
            finish();
        }
    }
}
