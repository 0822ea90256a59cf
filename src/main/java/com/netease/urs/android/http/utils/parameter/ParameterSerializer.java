/*
 * Reads annotated fields by reflection into NameValuePairs. A source that implements
 * SerializeListener gets a hook before serializing and can replace the list afterwards. A
 * SerializeConfig source can keep fields whose text is null, and a FieldSerializer source supplies
 * each field's text.
 */
package com.netease.urs.android.http.utils.parameter;

import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.utils.parameter.annotation.ParamField;
import com.netease.urs.android.http.utils.parameter.annotation.ParamKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns an object into form fields: each field marked with ParamField or ParamKey, from the
 * class itself up to its bases, under the annotation's name.
 */
public class ParameterSerializer {

	public static List<NameValuePair> serialize(Object source) {
		if (source instanceof SerializeListener) {
			((SerializeListener) source).onPreSerialize();
		}
		boolean addNull = source instanceof SerializeConfig && ((SerializeConfig) source).addNullValue();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Walks from the object's class up to, but not including, Object, so a subclass's fields
		// come before its bases' fields. Within one class, getDeclaredFields has no fixed order.
		for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				String name = nameOf(f);
				if (name == null) {
					continue;
				}
				try {
					// Needed so private fields can be read.
					f.setAccessible(true);
					Object value = f.get(source);
					String text = source instanceof FieldSerializer
							? ((FieldSerializer) source).serializeField(f, name, value) : null;
					// Text falls back to String.valueOf of the value. A field with null text is
					// dropped unless addNull is on; it is then kept with a null value, which
					// encodeForm sends as empty.
					if (text == null && value != null) {
						text = String.valueOf(value);
					}
					if (text != null || addNull) {
						pairs.add(new NameValuePair(name, text));
					}
				} catch (IllegalAccessException e) {
					// Wrapped as unchecked, so a caller needs no checked exception.
					throw new IllegalStateException(e);
				}
			}
		}
		if (source instanceof SerializeListener) {
			pairs = ((SerializeListener) source).onSerialized(pairs);
		}
		return pairs;
	}

	private static String nameOf(Field f) {
		// ParamField wins when a field has both annotations. A field with neither gives null and
		// is skipped.
		ParamField field = f.getAnnotation(ParamField.class);
		if (field != null) {
			return field.name();
		}
		ParamKey key = f.getAnnotation(ParamKey.class);
		return key == null ? null : key.name();
	}
}
