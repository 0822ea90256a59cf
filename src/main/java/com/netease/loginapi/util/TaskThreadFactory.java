/*
 * Gives each pool thread a numbered name, URSTask #1, URSTask #2 and so on, with one counter
 * shared by every thread this factory makes.
 */
package com.netease.loginapi.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names BackgroundTask's pool threads.
 */
class TaskThreadFactory implements ThreadFactory {
  private final AtomicInteger count = new AtomicInteger(1);

  @Override
  public Thread newThread(Runnable r) {
    return new Thread(r, "URSTask #" + count.getAndIncrement());
  }
}
