/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat;

public class StatGameUser extends com.tencent.stat.StatGameUser {

    public StatGameUser(String worldName, String account, String level) {
        super(worldName, account, level);
    }

    @Override
    public StatGameUser clone() {
        return new StatGameUser(getWorldName(), getAccount(), getLevel());
    }
}
