package com.elmetro.appframework;

import com.elmetro.appframework.base.viewHolder.BaseViewHolder;

/**
 * 通过类型获取ViewHolderClass接口，必须实现
 * @see BaseViewHolder
 */
public interface IViewHolderType {
    /**
     * 通过类型获取ViewHolderClass
     * @param type int类型
     * @return type对应的ViewHolderClass
     */
    Class<? extends BaseViewHolder> getViewHolderClass(int type);
}
