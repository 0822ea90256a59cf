/*
 * Wraps a SerialExecutor entry so the task runs and, in finally, scheduleNext dispatches the next
 * entry even when the task throws.
 */
package com.netease.loginapi.util;

 class TaskRunnable extends BackgroundTask.SerialExecutor.DelegateRunnable {
    final BackgroundTask.SerialExecutor executor;

   TaskRunnable(BackgroundTask.SerialExecutor executor, Runnable r) {
      executor.super(r);
      this.executor = executor;
    }

    @Override
    public void run() {
      try {
        this.getRunnable().run();
      } finally {
        this.executor.scheduleNext();
      }

    }
}
