/*
 * Stand-in for the obfuscated JSON library's object (org.json's JSONObject), kept as a small
 * subclass of android's org.json.JSONObject under the obfuscated member names its callers use.
 * Nested objects and arrays are held as c / a_2, so a child read back can be changed in place.
 */
package org.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class c extends JSONObject {

    public c() {
    }

    public c(Map map) {
        super(map);
    }

    public c(String json) {
        try {
            JSONObject parsed = new JSONObject(json);
            Iterator<String> keys = parsed.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                super.put(key, convert(parsed.get(key)));
            }
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject && !(value instanceof c)) {
            return new c(value.toString());
        }
        if (value instanceof JSONArray && !(value instanceof a_2)) {
            return new a_2(value.toString());
        }
        return value;
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        return super.put(name, convert(value));
    }

    /** put */
    public c a(String name, Object value) {
        try {
            put(name, value);
            return this;
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** optString with a fallback */
    public String a(String name, String fallback) {
        return optString(name, fallback);
    }

    /** optInt with a fallback */
    public int a(String name, int fallback) {
        return optInt(name, fallback);
    }

    /** keys */
    public Iterator<String> a() {
        return keys();
    }

    /** length */
    public int b() {
        return length();
    }

    public c b(String name, int value) {
        return a(name, (Object) value);
    }

    public c b(String name, long value) {
        return a(name, (Object) value);
    }

    public c b(String name, boolean value) {
        return a(name, (Object) value);
    }

    /** getInt */
    public int d(String name) {
        try {
            return getInt(name);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** getJSONArray */
    public a_2 e(String name) {
        try {
            return (a_2) convert(getJSONArray(name));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** getLong */
    public long g(String name) {
        try {
            return getLong(name);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** getString; a nested object or array gives its JSON text */
    public String h(String name) {
        try {
            return getString(name);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** has */
    public boolean i(String name) {
        return has(name);
    }

    /** isNull */
    public boolean j(String name) {
        return isNull(name);
    }

    /** optLong */
    public long o(String name) {
        return optLong(name);
    }

    /** optString */
    public String p(String name) {
        return optString(name);
    }

    /** remove */
    public Object r(String name) {
        return remove(name);
    }
}
