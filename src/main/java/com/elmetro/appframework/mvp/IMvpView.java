package com.elmetro.appframework.mvp;

/**
 * M V P列表的顶层接口
 * Activity实现该接口，该接口的实现对象交给Presenter持有，目的在于通过Presenter操作V则，
 * 避免因V收到异步操作影响，而在完成异步操作时，出现V已经置空的情况，导致应用崩溃！
 * ====》设计MVP的目的，通过V接口方式，避免P持有V，而V收到异步操作影响生命周期，导致V置空而出现应用崩溃的情况，即保护应用！
 */
public interface IMvpView {
    /**
     * P层管理器，用于管理P列表，并通过P操作V
     * @return
     */
    MvpController getMvpController();
}
