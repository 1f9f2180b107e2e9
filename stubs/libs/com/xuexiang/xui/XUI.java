// Stand-in for XUI (com.xuexiang.xui), not served by any registry: only the members this app calls.
package com.xuexiang.xui;

import android.app.Application;

public final class XUI {
    private XUI() {
    }

    /** The stand-in widgets need no global setup. */
    public static void init(Application application) {
    }
}
