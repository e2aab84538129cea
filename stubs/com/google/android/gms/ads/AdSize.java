/* Stand-in for AdMob's AdSize (an ad service, not rebuilt here): the two sizes AppActivity uses, in dp. */
package com.google.android.gms.ads;

public final class AdSize {

    /** A width of FULL_WIDTH takes the whole width of the parent. */
    static final int FULL_WIDTH = -1;

    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
