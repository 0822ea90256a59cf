/*
 * Runs one unit of work on a background executor and delivers its callbacks on the main thread.
 * executeOnExecutor moves a PENDING task to RUNNING, runs onPreExecute on the main thread
 * (directly or through a posted message), stores the params on the worker and hands the future to
 * an executor. Results and progress go back as TaskResult messages to sHandler, whose
 * MessageHandler calls finish or onProgressUpdate, and finish marks the task FINISHED. The
 * executors and the handler are static, so setDefaultExecutor and clearQueue affect every task in
 * the process.
 */
package com.netease.loginapi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {

  private static final String LOG_TAG = "AsyncTask";
  /**
   * Message what codes, read by MessageHandler.
   */
  static final int MESSAGE_POST_RESULT = 0x1;
  static final int MESSAGE_POST_PROGRESS = 0x2;
  static final int MESSAGE_PRE_EXECUTE = 0x4;
  /**
   * postResultIfNotInvoked posts a result only while this is false, so that path delivers a result
   * at most once.
   */
  final AtomicBoolean mTaskInvoked = new AtomicBoolean();
  private final WorkerCallable<Params, Result> mWorker;
  private final TaskFuture<Result> mFuture;
  /**
   * Volatile because it is written on the calling thread in executeOnExecutor and on the main
   * thread in finish, and getStatus may read it from any thread.
   */
  private volatile Status mStatus = Status.PENDING;

  private static final ThreadFactory sThreadFactory =  new TaskThreadFactory();

  private static final int CORE_POOL_SIZE = 3;
  private static final int MAXIMUM_POOL_SIZE = 128;
  private static final int KEEP_ALIVE = 1;
  /**
   * The bound of 10 shapes how ThreadPoolExecutor grows. The first 3 tasks get core threads, the
   * next 10 wait in this queue, and only then are extra threads started, up to 128, which idle out
   * after KEEP_ALIVE seconds. For example, with 3 busy threads and 10 queued tasks, the 14th
   * submission starts a fourth thread. With 128 busy threads and a full queue, a submission is
   * rejected with RejectedExecutionException.
   */
  private static final BlockingQueue<Runnable> sPoolWorkQueue =
          new LinkedBlockingQueue<Runnable>(10);

  /**
   * 线程池。
   */
  public static final Executor THREAD_POOL_EXECUTOR
          = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
          TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

  /**
   * Hands one task at a time to THREAD_POOL_EXECUTOR, newest queued entry first, and drops the
   * oldest entry once more than 48 are pending.
   */
  public static final SerialExecutor FIFO_EXECUTOR = new SerialExecutor();

  /**
   * The default executor: it hands one task at a time to the pool, taking the oldest queued entry
   * first.
   */
  public static final Executor SERIAL_EXECUTOR = new DirectSerialExecutor();

  /**
   * Bound to the main looper, so every callback dispatched through MessageHandler runs on the main
   * thread, whichever thread sent the message.
   */
  private static final Handler sHandler = new Handler(Looper.getMainLooper(), new MessageHandler());

  private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

  public void onPreExecute() {}

  public abstract Result doInBackground(Params... params);

  public void onPostExecute(Result result) {}

  protected void onProgressUpdate(Progress... values) {}

  public void onCancelled() {}

  /**
   * The default ignores the result and forwards to the no-argument onCancelled.
   */
  protected void onCancelled(Result result) {
    this.onCancelled();
  }

  /**
   * setTask gives the future a back reference to this task, which SerialExecutor needs to cancel
   * the task when it drops a queued entry.
   */
  public BackgroundTask() {
    this.mWorker = new TaskWorker(this);
    this.mFuture = new WorkerFuture(this, this.mWorker);
    this.mFuture.setTask(this);
  }

  public final boolean cancel(boolean mayInterruptIfRunning) {
    return this.mFuture.cancel(mayInterruptIfRunning);
  }

  public final boolean isCancelled() {
    return this.mFuture.isCancelled();
  }

  public final Result get() throws InterruptedException, ExecutionException {
    return this.mFuture.get();
  }

  public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return this.mFuture.get(timeout, unit);
  }

  public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
    return this.executeOnExecutor(sDefaultExecutor, params);
  }

  /**
   * A task runs only once: PENDING passes the check, while RUNNING or FINISHED throws
   * IllegalStateException. The params are stored on the worker before the future goes to the
   * executor, because the executor may start it at once on another thread.
   */
  public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
    if(this.mStatus != BackgroundTask.Status.PENDING) {
      switch(this.mStatus) {
        case RUNNING:
          throw new IllegalStateException("Cannot execute task: the task is already running.");
        case FINISHED:
          throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
        default:
          break;
      }
    }

    this.mStatus = BackgroundTask.Status.RUNNING;
    // Compares thread ids to detect the main thread. Off it, a what-4 message is posted instead.
    // Its TaskResult carries an Integer 0 that MessageHandler does not read for that code.
    if(Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
      this.onPreExecute();
    } else {
      sHandler.obtainMessage(MESSAGE_PRE_EXECUTE, new BackgroundTask.TaskResult(this, new Integer[]{0})).sendToTarget();
    }

    this.mWorker.params = params;
    exec.execute(this.mFuture);
    return this;
  }

  /**
   * Calling any static method loads the class, which creates sHandler and the executors. getLooper
   * itself has no other shown effect.
   */
  public static void init() {
    sHandler.getLooper();
  }

  /**
   * Runs a plain Runnable on the current default executor, so it shares that executor's queue and
   * ordering with tasks.
   */
  public static void execute(Runnable runnable) {
    sDefaultExecutor.execute(runnable);
  }

  /**
   * Values are dropped once the task is cancelled. Otherwise they reach onProgressUpdate on the
   * main thread through a what-2 message.
   */
  protected final void publishProgress(Progress... values) {
    if(!this.isCancelled()) {
      sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new BackgroundTask.TaskResult(this, values)).sendToTarget();
    }

  }

  /**
   * Called on the main thread by MessageHandler for code 1. It chooses onCancelled(result) or
   * onPostExecute according to the future's cancel state, and only then sets FINISHED.
   */
  final void finish(Result result) {
    if(this.isCancelled()) {
      this.onCancelled(result);
    } else {
      this.onPostExecute(result);
    }

    this.mStatus = BackgroundTask.Status.FINISHED;
  }

  /**
   * Applies to every later execute(...) call of every task and to the static execute(Runnable).
   */
  public static void setDefaultExecutor(Executor exec) {
    sDefaultExecutor = exec;
  }

  public final BackgroundTask.Status getStatus() {
    return this.mStatus;
  }

  /**
   * Discards pending entries of SERIAL_EXECUTOR and of the pool's work queue without cancelling or
   * notifying them. A running task continues, and FIFO_EXECUTOR's queue is left as is.
   */
  public static void clearQueue() {
    synchronized (SERIAL_EXECUTOR) {
      ((DirectSerialExecutor)SERIAL_EXECUTOR).tasks.clear();
    }
    sPoolWorkQueue.clear();
  }

  /**
   * Sends the result to the main thread as a what-1 message and returns it unchanged, so the
   * caller can also return it as the future's value.
   */
  final Result postResult(Result result) {
    sHandler.obtainMessage(MESSAGE_POST_RESULT, new BackgroundTask.TaskResult(this, result)).sendToTarget();
    return result;
  }

  final void postResultIfNotInvoked(Result result) {
    if(!this.mTaskInvoked.get()) {
      this.postResult(result);
    }

  }

  /**
   * A FutureTask that keeps a reference to its owning BackgroundTask, set by the BackgroundTask
   * constructor.
   */
  public static class TaskFuture<T> extends FutureTask<T> {
    private BackgroundTask task;

    public BackgroundTask getTask() {
      return this.task;
    }

    public void setTask(BackgroundTask task) {
      this.task = task;
    }

    public TaskFuture(Callable<T> callable) {
      super(callable);
    }

    public TaskFuture(Runnable runnable, T result) {
      super(runnable, result);
    }
  }

  /**
   * Serializes tasks with a deque, where at most one entry is active on THREAD_POOL_EXECUTOR at a
   * time. execute and scheduleNext synchronize on the same instance.
   */
  public static class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> tasks = new ArrayDeque();
    Runnable activeRunnable;
    private static final int MAX_ACTIVE_TASKS = 1;
    private static final int MAX_PENDING_TASKS = 48;

    public SerialExecutor() {
    }

    public synchronized void clearTasks() {
      this.tasks.clear();
    }

    @Override
    public synchronized void execute(final Runnable task) {
      // Queue is full: drop the oldest entry and notify its task
      if(this.tasks.size()>MAX_PENDING_TASKS) {
        // This runs when more than 48 entries are pending. For example, a call arriving with 49
        // queued removes the oldest entry, leaving 48, and the new one brings the count back to
        // 49. If the removed entry wraps a TaskFuture, its task is cancelled, so the task's
        // onCancelled() runs on the main thread, and the entry is not re-queued.
        BackgroundTask.SerialExecutor.DelegateRunnable runnable = (BackgroundTask.SerialExecutor.DelegateRunnable)this.tasks.remove();
        Runnable originTask = runnable.getRunnable();
        if(originTask instanceof BackgroundTask.TaskFuture) {
          BackgroundTask.TaskFuture taskFuture = (BackgroundTask.TaskFuture)originTask;
          taskFuture.getTask().cancel(false);
        } else {
          // An entry that does not wrap a TaskFuture is put back, still wrapped, at the head of
          // the deque.
          this.tasks.addFirst(runnable);
        }
      }

      // Each entry is wrapped in TaskRunnable, whose finally block calls scheduleNext, so the
      // queue advances after every task.
      this.tasks.offer(new TaskRunnable(this, task));
      // A task is dispatched directly only when nothing is active. Otherwise the running entry's
      // completion picks up the next one.
      if(this.activeRunnable == null) {
        this.scheduleNext();
      }

    }

    /**
     * The loop runs at most once. pollLast takes the most recently queued entry, so a backlog of
     * A, B, C runs C, then B, then A. An empty deque sets activeRunnable to null, which lets the
     * next execute dispatch immediately.
     */
    protected synchronized void scheduleNext() {
      // Runs the most recently queued task first
      for(int i = 0; i<MAX_ACTIVE_TASKS && (this.activeRunnable = this.tasks.pollLast())!=null; ++i) {
        THREAD_POOL_EXECUTOR.execute(this.activeRunnable);
      }

    }

    /**
     * A non-static inner class, so every instance needs an enclosing SerialExecutor. getRunnable
     * exposes the wrapped task for the overflow check in execute.
     */
    abstract class DelegateRunnable implements Runnable {
      public Runnable runnable;

      public Runnable getRunnable() {
        return this.runnable;
      }

      public DelegateRunnable(Runnable runnable) {
        this.runnable = runnable;
      }
    }
  }

  /**
   * Keeps arrival order: poll takes the head of the deque, and a new entry is handed to the pool
   * only while activeRunnable is null.
   */
  static class DirectSerialExecutor implements Executor {
    final ArrayDeque<Runnable> tasks;
    Runnable activeRunnable;

    private DirectSerialExecutor() {
      this.tasks = new ArrayDeque();
    }

    @Override
    public synchronized void execute(final Runnable task) {
      this.tasks.offer(new SerialTaskRunnable(this, task));
      if(this.activeRunnable == null) {
        this.scheduleNext();
      }

    }

    protected synchronized void scheduleNext() {
      // When the deque is empty, poll returns null, which also clears activeRunnable so the next
      // execute starts dispatching again.
      if((this.activeRunnable = this.tasks.poll())!=null) {
        BackgroundTask.THREAD_POOL_EXECUTOR.execute(this.activeRunnable);
      }

    }
  }

  static class InternalHandler extends Handler {
    private InternalHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
      BackgroundTask.TaskResult result = (BackgroundTask.TaskResult)msg.obj;
      switch(msg.what) {
        case MESSAGE_POST_RESULT:
          result.task.finish(result.data[0]);
          break;
        case MESSAGE_POST_PROGRESS:
          result.task.onProgressUpdate(result.data);
          break;
        default:
          break;
      }

    }
  }

  /**
   * Pairs a task with varargs data. For result messages the result is data[0], and for progress
   * messages the whole array is the progress values.
   */
  static class TaskResult<Data> {
    final BackgroundTask task;
    final Data[] data;

    TaskResult(BackgroundTask task, Data... data) {
      this.task = task;
      this.data = data;
    }
  }

  /**
   * params is filled by executeOnExecutor before the owning future is submitted.
   */
  abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
    Params[] params;
  }

  /**
   * Moves only forward: PENDING at construction, RUNNING in executeOnExecutor, FINISHED in finish.
   */
  public static enum Status {
    PENDING,
    RUNNING,
    FINISHED;
  }
}
