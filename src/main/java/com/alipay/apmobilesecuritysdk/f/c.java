/*
 * Worker loop for b_2 that takes tasks from the head of the shared list and runs them until it is
 * empty, then clears the thread field so the next add starts a new worker.
 */
package com.alipay.apmobilesecuritysdk.f;

final class c implements Runnable {
    final b_2 a;

    c(b_2 taskQueueExecutor) {
        a = taskQueueExecutor;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(0);
            while (!a.c.isEmpty()) {
                Runnable poll = a.c.get(0);
                a.c.remove(0);
                // Null tasks are skipped. A task that throws ends this pass, and any remaining
                // tasks wait until the next add starts a worker.
                if (poll != null) {
                    poll.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // 队列处理完毕，允许下次加入任务时重新启动工作线程
            a.b = null;
        }
    }
}
