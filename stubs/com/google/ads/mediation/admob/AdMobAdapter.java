/* Stand-in for AdMob's adapter class (an ad service, not rebuilt here), named only as the key of extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
