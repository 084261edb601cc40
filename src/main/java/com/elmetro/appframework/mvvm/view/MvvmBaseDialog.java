/*
 * Base DialogFragment that inflates its layout from LayoutInject or LayoutName. In onViewCreated
 * it binds annotated view and ViewModel fields, wires click methods, then calls initViews and
 * initViewObservers. View models come from a provider backed by the host activity's store, so they
 * are shared with the activity, and each BaseViewModel is initialized as its field is injected.
 * onStart sizes the window from getWidthDimen and getHeightDimen in dip. A shared listener
 * dispatches clicks through a view-id-to-Method map and reports them, along with lifecycle events,
 * to Sensors Data.
 */
package com.elmetro.appframework.mvvm.view;

import android.app.Dialog;
import android.arch.lifecycle.ViewModel;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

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
import com.elmetro.appframework.util.SizeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class MvvmBaseDialog extends DialogFragment {


    /**
     * 非 V/M 层处理事件 的 类，一般管理比如点击事件这类
     */
    protected BaseOnClickListener mOnClickListener;

    /**
     * View id to the no-argument handler method. A later put for the same id replaces the earlier
     * one.
     */
    protected Map<Integer, Method> mClickMap;

    /**
     * 以下为@useage：
     *
     * private MainActivityVm mViewModel;
     * mViewModel = mViewModelProvider.get(MainActivityVm.class);
     *
     */
    protected BaseViewModelProvider mViewModelProvider;

    /**
     * Set by setWindowTransparent and read only in onStart, so it affects a showing only if set
     * before the dialog starts.
     */
    private boolean isWindowTransparent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, when the fragment is attached and getActivity() is available
        // to the provider constructor.
        mViewModelProvider = new BaseViewModelProvider(this);
        mClickMap = new HashMap<>();
        mOnClickListener = new BaseOnClickListener();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);

    }

    //背景不变暗
    public void setWindowTransparent() {
        this.isWindowTransparent = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        float widthDimen = getWidthDimen();
        float heightDimen = getHeightDimen();

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        //这两个一定要设置
        if (widthDimen == 0 && heightDimen == 0) {
            // Both dimensions are 0, which is the default: the window is full width with height
            // fitted to content. The dim flag is not applied on this path, so setWindowTransparent
            // alone changes nothing.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            // Non-zero values are dip and are converted to pixels, while a side left at 0 keeps
            // its default. Example: getWidthDimen 280 and getHeightDimen 0 give width dipToPx(280)
            // and WRAP_CONTENT height.
            params.width = widthDimen != 0 ? SizeUtil.dipToPx(getContext(), widthDimen) : WindowManager.LayoutParams.MATCH_PARENT;
            params.height = heightDimen != 0 ? SizeUtil.dipToPx(getContext(), heightDimen) : WindowManager.LayoutParams.WRAP_CONTENT;
            if (isWindowTransparent) {
                params.dimAmount = 0;//背景不变暗
            }
            // The edited params take effect only through setAttributes.
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A positive LayoutInject value wins, otherwise the LayoutName resource name is used. With
        // neither, the exception below is thrown.
        LayoutInject annotation = this.getClass().getAnnotation(LayoutInject.class);
        int layoutId = annotation != null ? annotation.value() : 0;
        if (layoutId <= 0) {
            LayoutName layoutName = getClass().getAnnotation(LayoutName.class);
            layoutId = layoutName != null ? ResourceUtil.getLayoutId(getContext(), layoutName.value()) : 0;
        }
        if (layoutId > 0) {
            // Kept in the rootView field and returned. attachToRoot is false because the fragment
            // framework adds the view to its container itself.
            rootView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        }
        if (layoutId <= 0) {
            //如果获取的 注解布局id 为null,容器要抛出异常
            throw new RuntimeException("annotation = null");
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置透明背景
        return rootView;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // getView() now returns the view from onCreateView, and the binding and click helpers
        // search it.
        super.onViewCreated(v, savedInstanceState);
        //bind views
        bindViewsAndViewModels();
        //添加监听方法
        initOnClickMethods();
        //init action
        initViews();
        //绑定通知类
        initViewObservers();

        // Reported after all subclass setup has run.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, v, savedInstanceState);

    }


    protected abstract void initViews();

    protected abstract void initViewObservers();


    public boolean isShowing() {
        // Returns false when no dialog has been created yet, instead of dereferencing null.
        return getDialog() != null && getDialog().isShowing();
    }


    /**
     * 1.绑定所有的View视图
     * 2.顺便初始化所有的ViewModle 的基本数据参数
     */
    private void bindViewsAndViewModels() {
        // Only fields declared on the concrete subclass are scanned. A ViewInject field is checked
        // first, so it is never treated as a ViewModel.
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
     * @param field
     */
    private void initViewModelField(Field field) {
        // ViewModel fields without the annotation use the default per-class key. A ViewModelInject
        // key selects a separately stored instance in the activity's store.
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
            // Unlike the activity base, init runs at once for each field, in field order, before
            // clicks are wired and before initViews.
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
            // An id missing from the layout leaves the field null. Exceptions are printed and the
            // field is left as it was.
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
        // Methods are not made accessible here; BaseOnClickListener does that just before
        // invoking. Handlers must take no parameters.
        Method[] methods = getClass().getDeclaredMethods();
        for (Method method : methods) {
            //获取id获取View
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                int[] values = onClick.value();
                for (int value : values) {
                    if (value != -1) {
                        // Views not in this dialog's layout are skipped. For an id listed on
                        // several methods, the one processed last keeps the mapping.
                        View viewObj = getView().findViewById(value);
                        if (viewObj != null) {
                            viewObj.setOnClickListener(mOnClickListener);
                            mClickMap.put(value, method);
                        }
                    }
                }
            }
            OnClickIdName onClickIdName = method.getAnnotation(OnClickIdName.class);
            if (onClickIdName != null) {
                String[] values = onClickIdName.value();

                for (String str : values) {
                    // The name is resolved to an id first, and a name with no matching view leaves
                    // no binding.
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
        // Binds v for every OnClick method listing id. Dispatch works only if v.getId() equals id,
        // since the listener looks up the clicked view's own id.
        Method[] methods = getClass().getDeclaredMethods();
        for (Method method : methods) {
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
     * @param clazz
     * @return
     */
    public ViewModel initViewModel(Class<? extends ViewModel> clazz) {
        // Because the store is the host activity's, the same class returns the instance the
        // activity and sibling fragments use. init is not called on it here.
        return mViewModelProvider.get(clazz);
    }


    /**
     * 设置宿主的ViewModel
     * @param key
     * @param clazz
     * @return
     */
    public ViewModel initViewModel(String key, Class<? extends ViewModel> clazz) {
        // The key separates instances of one class. The same key requested elsewhere on that
        // activity returns the stored instance.
        return mViewModelProvider.get(key, clazz);
    }

    /**
     * Window height in dip; 0 means wrap content. Override it to size the window in onStart.
     */
    protected float getHeightDimen() {
        return 0;
    }

    /**
     * Window width in dip; 0 gives MATCH_PARENT in both onStart branches.
     */
    protected float getWidthDimen() {
        return 0;
    }






    ///launcher click event action for 非 V/M 层处理事件的 点击事件

    private View rootView;

    class BaseOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Views with no mapped method still reach the tracking call below.
            Method method = mClickMap.get(v.getId());
            if (method != null) {
                try {
                    method.setAccessible(true);
                    // The method is invoked with no arguments on this dialog. Checked reflection
                    // failures are printed and swallowed.
                    method.invoke(MvvmBaseDialog.this);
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
        // This and the two overrides below call super first, then report the event to Sensors Data
        // for fragment tracking.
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
