package com.elmetro.appframework.base;

/**
 * 对于有业务数据的View（如RecyclerView）
 * 可以提供对应的数据的key，方便其他控件控制该控件的数据
 */
public interface IDataKey {
    /**
     * 获取数据的key
     * @return String类型
     */
    String getDataKey();
}
