// Stand-in for OKBLE (com.a1anwang.okble), not served by any registry: only the members this app calls.
package com.a1anwang.okble.beacon;

/** A scanned iBeacon. */
public class OKBLEBeacon {
    private final String uuid;
    private final int major;

    OKBLEBeacon(String uuid, int major) {
        this.uuid = uuid;
        this.major = major;
    }

    /** The proximity uuid as 8-4-4-4-12 lower-case hex. */
    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }
}
