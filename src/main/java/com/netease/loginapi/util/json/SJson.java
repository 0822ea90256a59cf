/*
 * Converts objects to and from JSON by reflection over fields marked with SerializedKey, walking
 * from the class up through its superclasses. A set of seen keys lets the first field found for a
 * key win, so a subclass field shadows a base field that has the same key. Reading builds the
 * object through its no-argument constructor and fills only keys that are present and not null,
 * recursing into nested objects. Every failure surfaces as IllegalArgumentException.
 */
package com.netease.loginapi.util.json;

import com.netease.loginapi.annotation.SerializedKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * JSON of the fields marked with SerializedKey, from the class up to its bases. Where a subclass
 * and a base use the same key, the subclass's field takes it.
 */
public class SJson {

	public static String toJson(Object source) {
		JSONObject json = new JSONObject();
		try {
			Set<String> seen = new HashSet<String>();
			for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					SerializedKey key = f.getAnnotation(SerializedKey.class);
					if (key != null && seen.add(key.value())) {
						f.setAccessible(true);
						// A null field is put as null, which JSONObject.put treats as removing the
						// key, so null fields are left out of the text.
						json.put(key.value(), f.get(source));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return json.toString();
	}

	public static <T> T fromJson(String text, Class<T> type) {
		try {
			return fromJson(new JSONObject(text), type);
		} catch (JSONException e) {
			throw new IllegalArgumentException("not JSON: " + text, e);
		}
	}

	private static <T> T fromJson(JSONObject json, Class<T> type) {
		try {
			// The type needs a no-argument constructor, which may be private. Without one,
			// getDeclaredConstructor throws and the read fails with IllegalArgumentException.
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T target = constructor.newInstance();
			Set<String> seen = new HashSet<String>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					SerializedKey key = f.getAnnotation(SerializedKey.class);
					// The key is marked seen before the presence test, so even an absent or null
					// key keeps base fields with the same key from being filled.
					if (key == null || !seen.add(key.value()) || !json.has(key.value()) || json.isNull(key.value())) {
						continue;
					}
					f.setAccessible(true);
					f.set(target, valueOf(json, key.value(), f.getType()));
				}
			}
			return target;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read " + type.getName() + " from " + json, e);
		}
	}

	private static Object valueOf(JSONObject json, String key, Class<?> type) throws JSONException {
		if (type == String.class) {
			// A String field takes any JSON value's text form, so the number 5 becomes "5".
			return json.get(key).toString();
		} else if (type == int.class || type == Integer.class) {
			return json.getInt(key);
		} else if (type == boolean.class || type == Boolean.class) {
			return json.getBoolean(key);
		}
		Object value = json.get(key);
		// Other types recurse: a nested object is read directly, and anything else is parsed from
		// its text. A long or an array field therefore fails.
		return value instanceof JSONObject ? fromJson((JSONObject) value, type) : fromJson(value.toString(), type);
	}
}
