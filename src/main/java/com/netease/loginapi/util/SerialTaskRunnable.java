/*
 * Wraps a DirectSerialExecutor entry so the task runs and, in finally, scheduleNext dispatches the
 * next entry even when the task throws.
 */
package com.netease.loginapi.util;

class SerialTaskRunnable implements Runnable {
  final BackgroundTask.DirectSerialExecutor executor;
  final Runnable runnable;

  SerialTaskRunnable(BackgroundTask.DirectSerialExecutor executor, Runnable runnable) {
    this.executor = executor;
    this.runnable = runnable;
  }

  @Override
  public void run() {
    try {
      runnable.run();
    } finally {
      executor.scheduleNext();
    }
  }
}
