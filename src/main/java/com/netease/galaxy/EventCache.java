/*
 * Buffers event strings as lines in a private app file and uploads them in batches on one
 * background thread. save appends a line and then asks CacheUploader to start. The uploader reads
 * up to five non-empty lines and posts them joined as an array. On a non-empty response it records
 * the send time, drops those lines and schedules the next batch. The static sending flag, guarded
 * by the class monitor, keeps at most one upload task queued or running.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class EventCache {

    /**
     * Shared by the append, read and trim methods, so an append cannot land between trimLines'
     * copy and its delete/rename and be lost.
     */
    private static final Object lock = new Object();

    static void save(Context context, String content) {
        writeLine(context, content);
    }

    private static void writeLine(Context context, String content) {
        synchronized (EventCache.lock) {
            // Null or empty content writes nothing and starts no upload.
            if (!TextUtils.isEmpty(content)) {
                FileOutputStream fout = null;
                try {
                    // Each event is stored as one newline-terminated line, so content that itself
                    // contains a newline is read back as several events.
                    fout = context.openFileOutput(EventCache.getFileName(),
                            Context.MODE_APPEND);
                    fout.write(content.getBytes());
                    fout.write("\n".getBytes());
                    fout.flush();
                } catch (Exception e) {
                    // A failed write returns before any upload is started; the finally block still
                    // closes the stream.
                    return;
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // A retry count of 0 gives this upload a fresh retry budget; the call is ignored
                // if an upload is already pending.
                CacheUploader.startUpload(context, 0);
            }
        }
    }

    /**
     * Returns null, never an empty list, when count is not positive, the file is missing or
     * unreadable, or it has no non-empty lines. Blank lines are skipped and not counted, so for a
     * file "a", "", "b", "c" and a count of 2 the result is [a, b].
     */
    private static List<String> readLines(Context context, int count) {
        synchronized (lock) {
            List<String> result = null;
            if (count > 0) {
                Scanner scanner = null;
                try {
                    String fileName = EventCache.getFileName();
                    scanner = new Scanner(context.openFileInput(fileName));
                    int i = 0;
                    while (scanner.hasNextLine() && i < count) {
                        String line = scanner.nextLine();
                        if (!TextUtils.isEmpty(line)) {
                            if (result == null) {
                                result = new ArrayList<String>();
                            }
                            result.add(line);
                            i++;
                        }
                    }
                } catch (Exception e) {
                    // Any read error discards lines already collected.
                    result = null;
                } finally {
                    if (scanner != null) {
                        scanner.close();
                    }
                }
            }
            return result;
        }
    }

    // Drops the first count lines by copying the rest into a temp file and renaming it back.
    private static boolean trimLines(Context context, int count) {
        synchronized (lock) {
            boolean result = false;
            String fileName = EventCache.getFileName();
            String tempFileName = EventCache.getTempFileName();
            FileOutputStream fout = null;
            Scanner scanner = null;
            try {
                // Clears a temp file left by an earlier failed trim, since it is opened in append
                // mode.
                context.deleteFile(tempFileName);
                fout = context.openFileOutput(tempFileName, Context.MODE_APPEND);
                scanner = new Scanner(context.openFileInput(fileName));
                int i = 0;
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    if (!TextUtils.isEmpty(line)) {
                        if (i >= count) {
                            fout.write(line.getBytes());
                            fout.write("\n".getBytes());
                        }
                        i++;
                    }
                }
                fout.flush();
            } catch (Exception e) {
                // The original file is left as is and false is returned, so the same lines are
                // sent again.
                return result;
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                    }
                }
            }
            // If the original cannot be deleted, the copy is discarded and the original kept.
            if (context.deleteFile(fileName)) {
                File file = context.getFileStreamPath(tempFileName);
                if (file != null && file.exists()) {
                    result = file.renameTo(context.getFileStreamPath(fileName));
                }
            } else {
                context.deleteFile(tempFileName);
            }
            return result;
        }
    }

    private static String getFileName() {
        return "galaxy_galaxy_ps_body";
    }

    private static String getTempFileName() {
        return "galaxy_galaxy_ps_tmp_body";
    }

    static long getSendInterval(Context context) {
        return Tracker.getAppId();
    }

    /**
     * Returns 0 if no send has been recorded.
     */
    static long getLastSendTime(Context context) {
        SharedPreferences prefs = GalaxyUtil.getPrefs(context);
        return prefs.getLong(PrefKeys.LAST_SEND_TIME, 0);
    }

    private static void setLastSendTime(Context context) {
        GalaxyUtil.getPrefs(context)
                .edit()
                .putLong(PrefKeys.LAST_SEND_TIME, GalaxyUtil.getTimeMillis())
                .commit();
    }

    public static class CacheUploader implements Runnable {

        /**
         * Set when a task is enqueued and cleared inside run before it exits or reschedules; only
         * touched under the CacheUploader.class monitor.
         */
        private static Boolean sending = new Boolean(false);

        private static final int MAX_RETRY_COUNT = 2;
        private static final int SEND_BATCH = 5;
        private static final String CACHE_URL = "/news/c";

        private static final ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "SendData #" + threadNumber.getAndIncrement());
            }
        };

        /**
         * A single thread, so batches are posted one at a time in file order.
         */
        private static final Executor executor = Executors.newSingleThreadExecutor(threadFactory);

        private Context context;
        private int retryCount = 0;

        CacheUploader(Context context, int retryCount) {
            this.context = context;
            this.retryCount = retryCount;
        }

        @Override
        public void run() {
            // Offline: the flag is cleared and nothing is rescheduled; the next save restarts
            // uploading.
            if (!GalaxyUtil.isNetworkConnected(context)) {
                synchronized (CacheUploader.class) {
                    CacheUploader.sending = false;
                    return;
                }
            }
            List<String> lines = EventCache.readLines(context, SEND_BATCH);
            int count = lines != null ? lines.size() : 0;
            if (count == 0) {
                synchronized (CacheUploader.class) {
                    CacheUploader.sending = false;
                    return;
                }
            }
            // Lines are joined verbatim, so stored lines {"a":1} and {"b":2} become
            // [{"a":1},{"b":2}].
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    sb.append("[");
                }  else {
                    sb.append(",");
                }
                sb.append(lines.get(i));
            }
            sb.append("]");
            // The base URL can be overridden with the galaxy.base system property.
            String result = GalaxyUtil.httpPost(context, System.getProperty("galaxy.base", "http://m.analytics.example") + CACHE_URL,
                    sb.toString());
            // Any non-empty response is treated as success; its content is not inspected.
            if (!TextUtils.isEmpty(result)) {
                EventCache.setLastSendTime(context);
                // The trim result is ignored; if trimming fails, the next run reads and posts the
                // same lines.
                EventCache.trimLines(context, count);
                synchronized (CacheUploader.class) {
                    CacheUploader.sending = false;
                    // Keeps draining the file batch by batch until it is empty, a post fails, or
                    // the network drops.
                    CacheUploader.startUpload(context, 0);
                    return;
                }
            } else {
                synchronized (CacheUploader.class) {
                    CacheUploader.sending = false;
                    // The count goes 0, 1, 2 and then stops, giving three attempts in all; the
                    // flag is cleared first so startUpload can enqueue the retry.
                    if (retryCount < MAX_RETRY_COUNT) {
                        CacheUploader.startUpload(context, retryCount + 1);
                    }
                    return;
                }
            }
        }

        /**
         * If a task is already pending or the device is offline, the request is dropped rather
         * than queued.
         */
        static void startUpload(Context context, int retryCount) {
            synchronized (CacheUploader.class) {
                if (!CacheUploader.sending) {
                    if (GalaxyUtil.isNetworkConnected(context)) {
                        CacheUploader.sending = true;
                        executor.execute(new CacheUploader(context, retryCount));
                    }
                }
            }
        }

    }

}
