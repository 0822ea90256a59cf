/*
 * Stand-in for the obfuscated JSON library's exception (org.json's JSONException),
 * unchecked because its callers use it both with and without a try.
 */
package org.a;

public class b_2 extends RuntimeException {

    public b_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
