/*
 * Base activity that builds a screen from annotations in onCreate. It resolves the layout id, sets
 * the content view and fills view and ViewModel fields by reflection. It then runs intent and
 * ViewModel setup, attaches click handlers, and calls the subclass's initViews and
 * initViewObservers in that fixed order. View models come from a BaseViewModelProvider over this
 * activity's store, and those extending BaseViewModel are initialized only after initIntent.
 * Annotated click methods go into a view-id-to-Method map that one shared listener reads; it
 * invokes the matching method and then reports the click to Sensors Data.
 */
package com.elmetro.appframework.mvvm.view;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelStore;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MvvmBaseActivity extends AppCompatActivity {

    /**
     * 非 V/M 层处理事件 的 类，一般管理比如点击事件这类
     */
    protected BaseOnClickListener mOnClickListener;

    /**
     * Maps a view id to the no-argument method run when that view is clicked. It is filled by
     * initOnClickMethods and setViewOnClickListen and read by BaseOnClickListener. A later put for
     * the same id replaces the earlier method.
     */
    protected Map<Integer, Method> mClickMap;

    /**
     * BaseViewModel instances found while binding fields, held so that init(this) runs on each one
     * after initIntent rather than at injection time.
     */
    private List<BaseViewModel> mBaseViewModelList;

    /**
     * 以下为@useage：
     * <p>
     * private MainActivityVm mViewModel;
     * mViewModel = mViewModelProvider.get(MainActivityVm.class);
     */
    protected BaseViewModelProvider mViewModelProvider;

    /**
     * 最大的不同就是在 onCreate方法中自动初始化了 xml的label 和 button(setOnClickListener)
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list and the provider are created before super.onCreate, so they already exist
        // during anything that call triggers.
        mBaseViewModelList = new ArrayList<>();
        mViewModelProvider = new BaseViewModelProvider(this);
        super.onCreate(savedInstanceState);
        mClickMap = new HashMap<>();
        mOnClickListener = new BaseOnClickListener();
        // A positive LayoutInject value wins. A value of 0 or less falls through to the LayoutName
        // resource name, which ResourceUtil.getLayoutId resolves.
        LayoutInject annotation = getClass().getAnnotation(LayoutInject.class);
        int layoutId = annotation != null ? annotation.value() : 0;
        if (layoutId <= 0) {
            LayoutName layoutName = getClass().getAnnotation(LayoutName.class);
            layoutId = layoutName != null ? ResourceUtil.getLayoutId(this, layoutName.value()) : 0;
        }
        // The steps run in a fixed order. findViewById works only after setContentView, and
        // initDataAndViewModel relies on the ViewModel list that binding fills. initViewObservers
        // is called last, after initViews.
        if (layoutId > 0) {
            beforeSetContentView();
            setContentView(layoutId);
            //先bind
            bindViewsAndViewModels();
            //ViewModel 自己的初始化
            initDataAndViewModel();
            //再bind完成 后初始化监听方法
            initOnClickMethods();
            //执行initView 方法
            initViews();
            //再初始化观察者
            initViewObservers();
        }
        // Reached when neither annotation yields a positive id, so the activity fails to create.
        // For example, LayoutInject(0) with no LayoutName ends here with layoutId 0.
        if (layoutId <= 0) {
            //如果获取的 注解布局id 为null,容器要抛出异常
            throw new RuntimeException("annotation = null");
        }

    }

    protected void beforeSetContentView() {

    }

    /**
     * 初始化数据, 以及所有的ViewModel
     */
    protected void initDataAndViewModel() {
        // initIntent runs first, so whatever a subclass stores from the intent is already set when
        // each BaseViewModel.init(this) runs.
        Intent intent = getIntent();
        if (intent != null) {
            initIntent(intent);
        }
        for (BaseViewModel baseViewModel : mBaseViewModelList) {
            baseViewModel.init(this);
        }
    }

    protected void initIntent(Intent intent) {

    }

    protected abstract void initViews();

    /**
     * 在initDataAndViewModel() 之后执行
     */
    protected abstract void initViewObservers();


    /**
     * 设置宿主的ViewModel
     *
     * @param clazz
     * @return
     */
    public ViewModel initViewModel(Class<? extends ViewModel> clazz) {
        // Returns the activity-scoped instance for clazz and creates it on first request. Unlike
        // injected fields, the result is not added to the BaseViewModel list, so init is not
        // called on it here.
        return mViewModelProvider.get(clazz);
    }

    /**
     * Delegates unchanged. BaseViewModelProvider reads this store both for this activity and for
     * fragments hosted in it.
     */
    @Override
    public ViewModelStore getViewModelStore() {
        return super.getViewModelStore();
    }


    /**
     * 1.绑定所有的View事件 2.因为这里也只有ViewModel所以在这里也一并处理ViewModle的初始化
     */
    protected void bindViewsAndViewModels() {
        // getDeclaredFields covers only fields declared by the concrete subclass, so annotated
        // fields in an intermediate base class are not bound. Each field takes at most one branch,
        // and ViewInject is checked first.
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
                 *
                 * @ViewModelInject(key = "MainActivity")
                 * var viewModel: MainActivityVm? = null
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
        // A field whose type is a ViewModel is injected even without the annotation, using the
        // provider's default key for its class.
        field.setAccessible(true);
        ViewModelInject baseViewModuleInject = null;
        if (field.isAnnotationPresent(ViewModelInject.class)) {
            try {
                baseViewModuleInject = field.getAnnotation(ViewModelInject.class);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        try {
            // With a key, the instance is stored under that key. Two fields of one class with
            // different keys get separate instances, while a key already used on this activity's
            // store returns the stored one.
            Class<? extends ViewModel> aClass = (Class<? extends ViewModel>) field.getType();
            if (baseViewModuleInject == null) {
                field.set(this, mViewModelProvider.get(aClass));
            } else {
                field.set(this, mViewModelProvider.get(baseViewModuleInject.key(), aClass));
            }
            ViewModel viewModel = (ViewModel) field.get(this);
            if (viewModel instanceof BaseViewModel) {
                mBaseViewModelList.add((BaseViewModel) viewModel);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * findViewById returns null for an id not in the layout, which leaves the field null.
     * Exceptions are printed and swallowed.
     */
    private void bindViewField(Field field) {
        try {
            field.setAccessible(true);
            ViewInject ViewInject = field.getAnnotation(ViewInject.class);
            field.set(this, findViewById(ViewInject.value()));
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
            int viewId = ResourceUtil.getId(this, viewIdName.value());
            field.set(this, findViewById(viewId));
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的 方法 有点击标识的方法，添加监听事件
     *
     * @useage:
     *
     * @ OnClick(R.id.business_license_btn_iv)
     * fun onBusinessLicenseClick() {
     * <p>
     * }
     */
    private void initOnClickMethods() {
        // Only methods declared on the concrete subclass are scanned. An annotated method must
        // take no parameters, since BaseOnClickListener invokes it with none.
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
                    // Ids with no view in the layout get no map entry. If an id is listed on two
                    // methods, whichever is processed later keeps the mapping.
                    View viewObj = findViewById(value);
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
                    int id = ResourceUtil.getId(this, str);
                    View viewObj = findViewById(id);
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
        // Binds v to every OnClick method that lists id. The map is keyed by id but the listener
        // looks up v.getId(), so a click dispatches only if v's own id equals id.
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



    ///launcher click event action for 非 V/M 层处理事件的 点击事件

    class BaseOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Method method = mClickMap.get(v.getId());
            if (method != null) {
                try {

                    method.setAccessible(true);
                    // Checked reflection failures are printed and swallowed, and the click is
                    // still tracked below.
                    method.invoke(MvvmBaseActivity.this);

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            // 加埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }


}
