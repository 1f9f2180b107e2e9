// Stand-in for LitePal (org.litepal), not served by any registry: only the members this app calls.
package org.litepal;

import android.content.Context;

/** The app stores nothing through LitePal, so there is nothing to set up. */
public class LitePal {
    public static void initialize(Context context) {
    }
}
