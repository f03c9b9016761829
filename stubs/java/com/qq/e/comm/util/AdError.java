// Stand-in for the GDT ad SDK, made for this project's build and tests; not the real SDK.
package com.qq.e.comm.util;

public class AdError {
    // Test hook: when non-zero, the next load of any GDT stand-in fails with this code.
    public static int nextLoadError = 0;

    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
