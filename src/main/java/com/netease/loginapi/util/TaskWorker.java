package com.netease.loginapi.util;

/**
 * Runs a task's doInBackground on the pool thread and posts its result to the main thread.
 */
class TaskWorker<Params, Result> extends BackgroundTask.WorkerCallable<Params, Result> {
  private final BackgroundTask<Params, ?, Result> task;

  TaskWorker(BackgroundTask<Params, ?, Result> task) {
    this.task = task;
  }

  @Override
  public Result call() throws Exception {
    task.mTaskInvoked.set(true);
    return task.postResult(task.doInBackground(params));
  }
}
