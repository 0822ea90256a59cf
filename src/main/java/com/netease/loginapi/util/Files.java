package com.netease.loginapi.util;

import android.content.Context;

import java.io.ObjectOutputStream;

/**
 * Files of the SDK.
 */
public class Files {

	/**
	 * Serializable objects kept in the app's private files.
	 */
	public static class ObjectStore {
		public static boolean save(Context context, String name, Object object) {
			try {
				ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
				out.writeObject(object);
				out.close();
				return true;
			} catch (Exception e) {
				Trace.p(Files.class, "save %s failed: %s", name, e);
				return false;
			}
		}
	}
}
