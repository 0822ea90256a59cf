/*
 * Dispatches BackgroundTask messages on the main looper by what code: 1 calls finish with data[0],
 * 2 calls onProgressUpdate with all data, and 4 calls onPreExecute. Returning true marks the
 * message as handled.
 */
package com.netease.loginapi.util;

import android.os.Handler;
import android.os.Message;

final class MessageHandler implements Handler.Callback {
  @Override
  public boolean handleMessage(Message msg) {
    BackgroundTask.TaskResult result = (BackgroundTask.TaskResult)msg.obj;
    switch(msg.what) {
      case BackgroundTask.MESSAGE_POST_RESULT:
        result.task.finish(result.data[0]);
        break;
      case BackgroundTask.MESSAGE_POST_PROGRESS:
        result.task.onProgressUpdate(result.data);
        break;
      case BackgroundTask.MESSAGE_PRE_EXECUTE:
        result.task.onPreExecute();
        break;
      default:
        break;
    }
    return true;
  }
}
