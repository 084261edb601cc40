/*
 * Keeps one shared queue of Runnables and starts a worker thread, built from c, when none is
 * running; tasks run in the order they were added.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

/**
 * 单线程任务队列：任务按加入顺序依次在同一个工作线程中执行
 */
public final class b_2 {
    private static b_2 a = new b_2();
    Thread b = null;
    LinkedList<Runnable> c = new LinkedList<>();

    public static b_2 a() {
        return a;
    }

    public final synchronized void a(Runnable runnable) {
        c.add(runnable);
        if (b == null) {
            b = new Thread(new c(this));
            b.start();
        }
    }
}
