/*
 * Carries one terminal serial string, reachable through its getter, its setter or package-level
 * field access.
 */
package com.netease.neteaseyunyanapp.response;

public class Terminals {

    String terminalSn;

    public String getTerminalSn() {
        return terminalSn;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }
}
