/*
 * Posts each task to one HandlerThread created on first use, so tasks run one at a time in posting
 * order, off the caller's thread. The thread is never quit and lasts for the process.
 */
package com.netease.galaxy;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 事件分发：所有EventTask在同一个后台线程里依次执行
 */
class EventDispatcher {

    private static Worker worker;

    static void dispatch(EventTask task) {
        getWorker().getHandler().post(task);
    }

    static synchronized Worker getWorker() {
        if (worker == null) {
            worker = new Worker();
        }
        return worker;
    }

    static class Worker {
        private final Handler handler;

        private Worker() {
            HandlerThread thread = new HandlerThread("galaxy-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        Handler getHandler() {
            return handler;
        }
    }
}
