package com.netease.urs.android.http.utils.parameter;

import java.lang.reflect.Field;

/**
 * Lets a parameter object give a field's text itself; null means the value's own text.
 */
public interface FieldSerializer {
	String serializeField(Field field, String name, Object value);
}
