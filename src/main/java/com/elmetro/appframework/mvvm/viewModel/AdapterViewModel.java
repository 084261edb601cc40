package com.elmetro.appframework.mvvm.viewModel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;

import java.util.List;

/**
 * MVVM的RecyclerView的ViewModel
 */

public abstract class AdapterViewModel<D> extends ViewModel {

    /**
     * Starts as an empty LiveData so that setAdapterObserver can observe before any list is
     * supplied.
     */
    private LiveData<List<MutableLiveData<D>>> mAdapterLiveData = new MutableLiveData<>();
    private Observer<List<MutableLiveData<D>>> mAdapterObserver;//观察者
    private LifecycleOwner mAdapterLifeOwner;//观察者的生命周期持有者

    public void setAdapterLiveData(LiveData<List<MutableLiveData<D>>> liveData){
        if (mAdapterLiveData != null && mAdapterObserver != null) {
            mAdapterLiveData.removeObserver(mAdapterObserver);
        }
        this.mAdapterLiveData = liveData;
        if (liveData != null) {
            // Uses the owner and observer stored by setAdapterObserver, which is why that call
            // must come first. The previous LiveData no longer feeds this observer.
            liveData.observe(mAdapterLifeOwner, mAdapterObserver);
        }
    }

    /**
     * 必须在setAdapterLiveData之前设置，最好在init中设置
     */
    public void setAdapterObserver(LifecycleOwner lifeOwner, Observer<List<MutableLiveData<D>>> observer){
        mAdapterObserver = observer;
        mAdapterLifeOwner = lifeOwner;

        if (mAdapterLiveData != null) {
            mAdapterLiveData.observe(lifeOwner, mAdapterObserver);
        }
    }

}
