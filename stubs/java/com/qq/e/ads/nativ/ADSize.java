// Stand-in for the GDT ad SDK, made for this project's build and tests; not the real SDK.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
