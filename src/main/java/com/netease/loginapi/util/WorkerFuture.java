package com.netease.loginapi.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * The future of a task's worker; a task cancelled before it ran still gets its result posted.
 */
class WorkerFuture<Result> extends BackgroundTask.TaskFuture<Result> {
  private final BackgroundTask<?, ?, Result> task;

  WorkerFuture(BackgroundTask<?, ?, Result> task, BackgroundTask.WorkerCallable<?, Result> worker) {
    super(worker);
    this.task = task;
  }

  @Override
  protected void done() {
    try {
      task.postResultIfNotInvoked(get());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (ExecutionException e) {
      throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
    } catch (CancellationException e) {
      task.postResultIfNotInvoked(null);
    }
  }
}
