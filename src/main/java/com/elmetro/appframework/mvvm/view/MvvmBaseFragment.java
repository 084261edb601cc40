/*
 * Base Fragment that inflates the layout named by LayoutInject or LayoutName. Once the view exists
 * it binds annotated view and ViewModel fields, wires click methods and calls initViews then
 * initViewObservers. View models come from a BaseViewModelProvider backed by the host activity's
 * store, so they are shared with the activity and its other fragments; each BaseViewModel is
 * initialized as its field is injected. One listener looks up the clicked view's id in a map of
 * annotated methods, invokes the match, and reports clicks and lifecycle events to Sensors Data.
 */
package com.elmetro.appframework.mvvm.view;

import android.arch.lifecycle.ViewModel;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.LayoutName;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.OnClickIdName;
import com.elmetro.appframework.ViewIdName;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.ViewModelInject;
import com.elmetro.appframework.mvvm.model.BaseViewModelProvider;
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.elmetro.appframework.util.ResourceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class MvvmBaseFragment extends Fragment {

    /**
     * 非 V/M 层处理事件 的 类，一般管理比如点击事件这类
     */
    protected BaseOnClickListener mOnClickListener;

    /**
     * View id to the no-argument handler method. A later put for the same id overwrites the
     * earlier one.
     */
    protected Map<Integer, Method> mClickMap;

    /**
     * 以下为@useage：
     * <p>
     * private MainActivityVm mViewModel;
     * mViewModel = mViewModelProvider.get(MainActivityVm.class);
     */
    protected BaseViewModelProvider mViewModelProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, after attach, because the provider constructor reads
        // getActivity().getViewModelStore().
        mViewModelProvider = new BaseViewModelProvider(this);
        mClickMap = new HashMap<>();
        mOnClickListener = new BaseOnClickListener();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A positive LayoutInject value wins; otherwise the LayoutName resource name is resolved
        // through ResourceUtil.getLayoutId.
        LayoutInject annotation = this.getClass().getAnnotation(LayoutInject.class);
        int layoutId = annotation != null ? annotation.value() : 0;
        if (layoutId <= 0) {
            LayoutName layoutName = getClass().getAnnotation(LayoutName.class);
            layoutId = layoutName != null ? ResourceUtil.getLayoutId(getContext(), layoutName.value()) : 0;
        }
        View rootView = null;
        if (layoutId > 0) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container.
            rootView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        }
        // Thrown when no annotation gives a positive id, for example a class with neither
        // annotation, where layoutId stays 0.
        if (layoutId <= 0) {
            //如果获取的 注解布局id 为null,容器要抛出异常
            throw new RuntimeException("annotation = null");
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // getView() now returns the inflated view, so the helpers below can find views in it.
        super.onViewCreated(v, savedInstanceState);
        //bind views
        bindViewsAndViewModels();
        //添加监听方法
        initOnClickMethods();
        //init action
        initViews();
        //绑定通知类
        initViewObservers();

        // Reported only after all subclass setup has run.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, v, savedInstanceState);

    }


    protected abstract void initViews();

    protected abstract void initViewObservers();


    protected void bindViewsAndViewModels() {
        // getDeclaredFields sees only the concrete subclass's own fields. The checks run in order,
        // so a ViewInject or ViewIdName field is never treated as a ViewModel.
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            //获取id获取View
            if (field.isAnnotationPresent(ViewInject.class)) {
                bindViewField(field);
            } else if (field.isAnnotationPresent(ViewIdName.class)) {
                bindViewFieldByName(field);
            } else if (field.isAnnotationPresent(ViewModelInject.class) || ViewModel.class.isAssignableFrom(field.getType())) {
                /**
                 * 判断是否为ViewModel 不然普通对象也会变成实例化对象
                 *
                 * @useage:
                 * @ViewModelInject(key = "MainActivity")
                 * var viewModel: MainActivityVm? = null
                 *
                 */
                initViewModelField(field);
            }
        }
    }

    /**
     * 初始化viewModel ,利用反射的方式实例化 ViewModel
     *
     * @param field
     */
    private void initViewModelField(Field field) {
        // Without the annotation, the provider's default per-class key is used. With a key,
        // instances of one class stay separate per key across the shared activity store.
        field.setAccessible(true);
        ViewModelInject baseViewModuleInject = null;
        //优先判断key
        if (field.isAnnotationPresent(ViewModelInject.class)) {
            try {
                baseViewModuleInject = field.getAnnotation(ViewModelInject.class);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        try {
            Class<? extends ViewModel> aClass = (Class<? extends ViewModel>) field.getType();
            ViewModel viewModel;
            if (baseViewModuleInject == null) {
                viewModel = mViewModelProvider.get(aClass);
                field.set(this, viewModel);
            } else {
                viewModel = mViewModelProvider.get(baseViewModuleInject.key(), aClass);
                field.set(this, viewModel);
            }
            //init base paramete
            ViewModel vm = (ViewModel) field.get(this);
            // init runs immediately for each field in field order, which is before click wiring
            // and initViews.
            if (vm instanceof BaseViewModel) {
                ((BaseViewModel) vm).init(this);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void bindViewField(Field field) {
        try {
            field.setAccessible(true);
            ViewInject ViewInject = field.getAnnotation(ViewInject.class);
            // findViewById yields null for an id not in this layout, leaving the field null.
            // Exceptions are printed and swallowed.
            field.set(this, getView().findViewById(ViewInject.value()));
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void bindViewFieldByName(Field field) {
        try {
            field.setAccessible(true);
            ViewIdName viewIdName = field.getAnnotation(ViewIdName.class);
            // The resource name is turned into an id by ResourceUtil.getId before the lookup.
            int viewId = ResourceUtil.getId(getContext(), viewIdName.value());
            field.set(this, getView().findViewById(viewId));
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的 方法 有点击标识的方法，添加监听事件（OnClick OnClickIdName）
     */
    private void initOnClickMethods() {
        // Only the concrete subclass's own methods are scanned. Handlers must take no parameters
        // because the listener passes none.
        Method[] methods = getClass().getDeclaredMethods();
        for (Method method : methods) {
            method.setAccessible(true);
            //获取id获取View
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                int[] values = onClick.value();
                for (int value : values) {
                    if (value == -1) {
                        continue;
                    }
                    // Views missing from the layout are skipped. For an id listed on several
                    // methods, the one processed last keeps the mapping.
                    View viewObj = getView().findViewById(value);
                    if (viewObj != null) {
                        viewObj.setOnClickListener(mOnClickListener);
                        mClickMap.put(value, method);
                    }
                }
            }

            OnClickIdName onClickIdName = method.getAnnotation(OnClickIdName.class);
            if (onClickIdName != null) {
                String[] values = onClickIdName.value();

                for (String str : values) {
                    // A name with no matching view leaves no binding.
                    int id = ResourceUtil.getId(getContext(), str);
                    View viewObj = getView().findViewById(id);
                    if (viewObj != null) {
                        viewObj.setOnClickListener(mOnClickListener);
                        mClickMap.put(id, method);
                    }
                }
            }

        }
    }


    /**
     * 正常开发用不到
     *
     * @param v
     * @param id
     */
    protected void setViewOnClickListen(View v, int id) {
        // Binds v for each OnClick method that lists id. Clicks dispatch only if v.getId() equals
        // id, because the listener looks up the view's own id.
        Method[] methods = getClass().getDeclaredMethods();
        for (Method method : methods) {
            method.setAccessible(true);
            //获取id获取View
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                for (int value : onClick.value()) {
                    if (value == id) {
                        v.setOnClickListener(mOnClickListener);
                        mClickMap.put(value, method);
                    }
                }
            }
        }
    }


    /**
     * 设置宿主的ViewModel
     *
     * @param clazz
     * @return
     */
    public ViewModel initViewModel(Class<? extends ViewModel> clazz) {
        // Comes from the host activity's store, so the same class yields the instance that
        // activity and sibling fragments use. init is not called on it.
        return mViewModelProvider.get(clazz);
    }


    /**
     * 设置宿主的ViewModel
     *
     * @param key
     * @param clazz
     * @return
     */
    public ViewModel initViewModel(String key, Class<? extends ViewModel> clazz) {
        // The same key and class requested from another fragment on the same activity return this
        // stored instance.
        return mViewModelProvider.get(key, clazz);
    }



    ///launcher click event action for 非 V/M 层处理事件的 点击事件

    class BaseOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids with no mapped method fall through to the tracking call.
            Method method = mClickMap.get(v.getId());
            if (method != null) {
                try {

                    method.setAccessible(true);
                    // Invoked with no arguments on this fragment. Checked reflection failures are
                    // printed and swallowed.
                    method.invoke(MvvmBaseFragment.this);

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            //sensorsdata
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // This and the next two overrides call super first, then report the event to Sensors Data.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }



}
