/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat;

public class StatAppMonitor extends com.tencent.stat.StatAppMonitor {

    public StatAppMonitor(String interfaceName, long reqSize, long respSize, int resultType,
                          long millisecondsConsume, int returnCode, int sampling) {
        super(interfaceName, reqSize, respSize, resultType, millisecondsConsume, returnCode, sampling);
    }

    @Override
    public StatAppMonitor clone() {
        return new StatAppMonitor(getInterfaceName(), getReqSize(), getRespSize(), getResultType(),
                getMillisecondsConsume(), getReturnCode(), getSampling());
    }
}
