/** Stand-in for Amazon GameCircle's RequestPlayerResponse (not served on Maven Central): an error when no player is signed in. */
package com.amazon.ags.api.player;

public class RequestPlayerResponse {
    private final Player player;

    RequestPlayerResponse(Player player) {
        this.player = player;
    }

    public boolean isError() {
        return player == null;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public String toString() {
        return isError() ? "RequestPlayerResponse: no signed-in player" : "RequestPlayerResponse: " + player.getAlias();
    }
}
