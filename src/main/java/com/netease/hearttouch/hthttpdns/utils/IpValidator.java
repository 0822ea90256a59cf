package com.netease.hearttouch.hthttpdns.utils;

import java.util.regex.Pattern;

/** Checks the hosts to resolve: a host name or a dotted IPv4 address. */
public class IpValidator {
    private static final Pattern HOST = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*");
    private static final IpValidator instance = new IpValidator();

    public static IpValidator getInstance() {
        return instance;
    }

    public boolean isValid(String host) {
        return host != null && host.length() <= 253 && HOST.matcher(host).matches();
    }
}
