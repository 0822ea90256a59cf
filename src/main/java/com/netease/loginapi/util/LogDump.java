package com.netease.loginapi.util;

import android.content.Context;

import com.netease.loginapi.library.vo.LocalConfig;

import java.io.File;

/**
 * The SDK's local log file.
 */
public class LogDump {
	private final File file;

	private LogDump(Context context) {
		file = new File(context.getFilesDir(), "urs_log");
	}

	public static LogDump of(Context context) {
		return new LogDump(context);
	}

	public boolean remove() {
		return file.delete();
	}

	/**
	 * A configuration that turns logging off removes the log.
	 */
	public void applyConfig(LocalConfig config) {
		if (!config.isLogEnabled()) {
			remove();
		}
	}
}
