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
      case 0x1:
        result.task.finish(result.data[0]);
        break;
      case 0x2:
        result.task.onProgressUpdate(result.data);
        break;
      case 0x4:
        result.task.onPreExecute();
        break;
      default:
        break;
    }
    return true;
  }
}
