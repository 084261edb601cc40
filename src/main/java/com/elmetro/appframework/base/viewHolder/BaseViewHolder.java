/*
 * Wraps a RecyclerView.ViewHolder with setup driven by annotations. The constructor takes the item
 * view from customItemView, or else inflates the layout named by LayoutInject or LayoutName. It
 * wraps that view in the inner BaseViewHolderImpl and fills each ViewInject field of the concrete
 * class through findViewById. Callers may then pass a view-model provider, which fills
 * ViewModelInject or ViewModel-typed fields, and a click listener, which goes on the item view and
 * on every ListenClickEvent field. bindData tags those views with the adapter position and then
 * calls showData.
 */
package com.elmetro.appframework.base.viewHolder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.LayoutName;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.ViewModelInject;
import com.elmetro.appframework.mvvm.model.BaseViewModelProvider;
import com.elmetro.appframework.util.ResourceUtil;
import com.sansi.appframework.R;

import java.lang.reflect.Field;

/**
 * viewholder基类封装
 */
public abstract class BaseViewHolder<T> {
    /**
     * Created once in the constructor; get() hands it to the adapter, and its getWrapper() leads
     * back to this object.
     */
    private BaseViewHolderImpl viewHolder;
    private Context context;
    protected LifecycleOwner lifecycleOwner;
    /**
     * Null until setViewModelProvider receives a non-null provider, so view-model fields stay
     * unset until then.
     */
    protected BaseViewModelProvider viewModelProvider;

    public BaseViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        context = inflater.getContext();
        // The layout is resolved and the views are injected inside the superclass constructor,
        // before the subclass's own field initializers run. An injected field that declares an
        // initializer, even = null, would therefore be overwritten afterwards, and customItemView
        // overrides cannot rely on subclass state.
        onCreateViewHolder(inflater, viewGroup, false);
    }

    public BaseViewHolder(LayoutInflater inflater, ViewGroup viewGroup, boolean isAttachToRoot) {
        context = inflater.getContext();
        onCreateViewHolder(inflater, viewGroup, isAttachToRoot);
    }

    /**
     * 设置LifecycleOwner
     * @param lifecycleOwner 页面
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * 设置监听点击事件
     * @param onClickListener
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        // Call this after construction, when the ListenClickEvent fields already hold their views;
        // with the position tags from bindData, one listener can serve every row and tell which
        // one was clicked.
        viewHolder.itemView.setOnClickListener(onClickListener);
        // getDeclaredFields covers only fields declared in the concrete class, not those inherited
        // from an intermediate subclass.
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(ListenClickEvent.class)) {
                try {
                    Object object = field.get(this);
                    // Annotated fields must hold Views or the cast throws ClassCastException; a
                    // field left null, for instance because findViewById found no match, is
                    // skipped.
                    if (object != null) {
                        ((View)object).setOnClickListener(onClickListener);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getLayoutId() {
        int layoutId;
        // LayoutInject wins over LayoutName, and with neither the result is 0; a LayoutName is
        // resolved by ResourceUtil using the stored context.
        LayoutInject layout = getClass().getAnnotation(LayoutInject.class);
        if (layout != null) {
            layoutId = layout.value();
        } else {
            LayoutName layoutName = getClass().getAnnotation(LayoutName.class);
            if (layoutName != null) {
                layoutId = ResourceUtil.getLayoutId(context, layoutName.value());
            } else {
                layoutId = 0;
            }
        }
        return layoutId;
    }

    public BaseViewHolderImpl get() {
        return viewHolder;
    }

    /**
     * 初始化ViewHolder
     * @param layoutInflater layoutInflater
     * @param viewGroup viewGroup
     */
    private void onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isAttachToRoot) {
        // Computed even when customItemView supplies a view, in which case it goes unused.
        final int layoutId = getLayoutId();
        View view = customItemView(layoutInflater, viewGroup, isAttachToRoot);
        if (view != null) {
            viewHolder = new BaseViewHolderImpl(view);
        } else {
            viewHolder = new BaseViewHolderImpl(layoutInflater.inflate(layoutId, viewGroup, isAttachToRoot));
        }

        //获取并初始化调用者当前类所有viewInject
        initViewsAndViewModel();
    }

    /**
     * 初始化ViewInject注解的控件
     */
    private void initViewsAndViewModel() {
        // Only ViewInject fields are filled here, while view-model fields wait for
        // setViewModelProvider; an id with no match leaves the field null.
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if(field.isAnnotationPresent(ViewInject.class)){
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                try {
                    field.set(this, viewHolder.itemView.findViewById(viewInject.value()));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch(NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initViewModelField(Field field) {
        field.setAccessible(true);
        ViewModelInject viewModelInject = null;
        if(field.isAnnotationPresent(ViewModelInject.class)){
            try{
                viewModelInject = field.getAnnotation(ViewModelInject.class);
            } catch(NullPointerException e) {
                e.printStackTrace();
            }
        }

        try {
            Class fieldTypeClass = field.getType();
            // Without ViewModelInject (a plain ViewModel-typed field), only the field's type goes
            // to the provider; with it, the annotation's key is passed as well.
            if(viewModelInject == null){
                field.set(BaseViewHolder.this, viewModelProvider.get(fieldTypeClass));
            } else {
                field.set(BaseViewHolder.this, viewModelProvider.get(viewModelInject.key(), fieldTypeClass));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化ViewModel
     * @param viewModelProvider
     */
    public void setViewModelProvider(BaseViewModelProvider viewModelProvider) {
        // A null provider is ignored and any earlier one is kept.
        if (viewModelProvider == null) return;
        this.viewModelProvider = viewModelProvider;
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            // A field qualifies by the annotation or by a ViewModel subtype, so an unannotated
            // ViewModel field is injected too.
            if(field.isAnnotationPresent(ViewModelInject.class) || ViewModel.class.isAssignableFrom(field.getType())){
                initViewModelField(field);
            }
        }
    }

    /**
     * 刷新自定义View的数据
     * @param data
     */
    public abstract void showData(T data);

    public void bindData(T data, int position) {
        Field[] fields = getClass().getDeclaredFields();
        // Rewritten on each bind because RecyclerView reuses holders for other positions; the
        // listener reads the position back through getTag with this key.
        viewHolder.itemView.setTag(R.id.tag_item_position, position);
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(ListenClickEvent.class)) {
                try {
                    Object object = field.get(this);
                    if (object != null) {
                        ((View)object).setTag(R.id.tag_item_position, position);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        //刷新自定义View的数据
        showData(data);
    }

    /**
     * 自定义ItemView布局
     * @param layoutInflater layoutInflater
     * @param viewGroup viewGroup
     * @param isAttachToRoot isAttachToRoot
     * @return 自定义的ItemView
     */
    protected View customItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isAttachToRoot) {
        // Returning null makes the constructor inflate getLayoutId(); subclasses return a view to
        // bypass the layout annotations.
        return null;
    }

    /**
     * Only BaseViewHolder can create it, since the constructor is private, and each instance stays
     * tied to its wrapper.
     */
    public class BaseViewHolderImpl extends RecyclerView.ViewHolder {
        private BaseViewHolderImpl(View itemView) {
            super(itemView);
        }

        public BaseViewHolder getWrapper() {
            return BaseViewHolder.this;
        }
    }
}
