// Stand-in for the GDT ad SDK, made for this project's build and tests; not the real SDK.
package com.qq.e.comm.pi;

public class AdData {
    public int getAdPatternType() {
        return 1;
    }
}
