/** Stand-in for Amazon GameCircle's SubmitScoreResponse (not served on Maven Central). */
package com.amazon.ags.api.leaderboards;

public class SubmitScoreResponse {
    public boolean isError() {
        // Always false here; GameCircle's real response reports failed submissions.
        return false;
    }
}
