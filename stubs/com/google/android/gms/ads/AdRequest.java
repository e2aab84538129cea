/* Stand-in for AdMob's AdRequest (an ad service, not rebuilt here): it keeps whether it is child-directed. */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    final boolean childDirected;

    private AdRequest(boolean childDirected) {
        this.childDirected = childDirected;
    }

    public static final class Builder {

        private boolean childDirected;

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        /**
         * The device id is ignored and nothing is recorded, unlike AdMob, where it marks that
         * device as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * The adapter and extras are dropped, unlike AdMob, which attaches the extras bundle for
         * that adapter to the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(childDirected);
        }
    }
}
