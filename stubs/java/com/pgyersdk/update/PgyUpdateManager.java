// Stand-in for the Pgyer update SDK (com.pgyersdk.update): there is no update service, so a check
// finds no update and shows nothing.
package com.pgyersdk.update;

public class PgyUpdateManager {

    public static class Builder {

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistroyApk) {
            return this;
        }

        /** Checks for an update: there is none, so nothing is prompted or downloaded. */
        public void register() {
        }
    }
}
