/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.stat;

public class StatGameUser implements Cloneable {
    private String worldName;
    private String account;
    private String level;

    public StatGameUser(String worldName, String account, String level) {
        this.worldName = worldName;
        this.account = account;
        this.level = level;
    }

    public String getWorldName() {
        return worldName;
    }

    public String getAccount() {
        return account;
    }

    public String getLevel() {
        return level;
    }

    @Override
    public StatGameUser clone() {
        return new StatGameUser(worldName, account, level);
    }
}
