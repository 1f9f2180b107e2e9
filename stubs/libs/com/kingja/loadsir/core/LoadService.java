// Stand-in for LoadSir (com.kingja.loadsir), not served by any registry: only the members this app calls.
package com.kingja.loadsir.core;

/**
 * The registration of one target. The app never switches to a state page (it calls no method
 * here), so the target's content is left as it is.
 */
public class LoadService<T> {
    LoadService() {
    }
}
