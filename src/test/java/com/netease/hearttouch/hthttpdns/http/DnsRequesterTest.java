/*
 * Posts a body that the local resolver cannot parse, without encryption, and checks that the error
 * reply surfaces as a DnsServerException carrying HTTP status 400.
 */
package com.netease.hearttouch.hthttpdns.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.netease.hearttouch.hthttpdns.model.EncryptType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.HttpDnsResolver;

@RunWith(RobolectricTestRunner.class)
public class DnsRequesterTest {

    @Test
    public void serverErrorWithoutBodyIsDnsServerException() throws Exception {
        HttpDnsResolver resolver = new HttpDnsResolver();
        try {
            DnsRequester.postToServer("not a query", resolver.address(), EncryptType.NONE);
            fail("no DnsServerException");
        } catch (DnsServerException e) {
            assertEquals(400, e.getResponseCode());
        } finally {
            // The resolver is stopped whether or not the exception is thrown.
            resolver.stop();
        }
    }
}
