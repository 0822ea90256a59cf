/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.stat;

public class StatAppMonitor implements Cloneable {
    private String interfaceName;
    private long reqSize;
    private long respSize;
    private int resultType;
    private long millisecondsConsume;
    private int returnCode;
    private int sampling;

    public StatAppMonitor(String interfaceName, long reqSize, long respSize, int resultType,
                          long millisecondsConsume, int returnCode, int sampling) {
        this.interfaceName = interfaceName;
        this.reqSize = reqSize;
        this.respSize = respSize;
        this.resultType = resultType;
        this.millisecondsConsume = millisecondsConsume;
        this.returnCode = returnCode;
        this.sampling = sampling;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public long getReqSize() {
        return reqSize;
    }

    public long getRespSize() {
        return respSize;
    }

    public int getResultType() {
        return resultType;
    }

    public long getMillisecondsConsume() {
        return millisecondsConsume;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getSampling() {
        return sampling;
    }

    @Override
    public StatAppMonitor clone() {
        return new StatAppMonitor(interfaceName, reqSize, respSize, resultType, millisecondsConsume, returnCode, sampling);
    }
}
