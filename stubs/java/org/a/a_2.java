/*
 * Stand-in for the obfuscated JSON library's array (org.json's JSONArray), a small subclass
 * of android's org.json.JSONArray under the obfuscated member names its callers use.
 */
package org.a;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 extends JSONArray {

    public a_2() {
    }

    public a_2(String json) {
        try {
            JSONArray parsed = new JSONArray(json);
            for (int i = 0; i < parsed.length(); i++) {
                super.put(c.convert(parsed.get(i)));
            }
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** length */
    public int a() {
        return length();
    }

    /** put */
    public a_2 a(Object value) {
        try {
            put(c.convert(value));
            return this;
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** get */
    public Object a(int index) {
        try {
            return get(index);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** getJSONObject */
    public c b(int index) {
        try {
            return (c) c.convert(getJSONObject(index));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** getString */
    public String c(int index) {
        try {
            return getString(index);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** optJSONObject, null when there is none */
    public c f(int index) {
        try {
            return (c) c.convert(optJSONObject(index));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }
}
