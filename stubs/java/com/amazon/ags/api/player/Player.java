/** Stand-in for Amazon GameCircle's Player (not served on Maven Central). */
package com.amazon.ags.api.player;

public class Player {
    private final String alias;

    Player(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
