// Stand-in for AndroidAutoSize (me.jessyan.autosize), not served by any registry: only the members this app calls.
package me.jessyan.autosize.unit;

/** Accepts the unit settings; this stand-in does no screen scaling. */
public class UnitsManager {
    public UnitsManager setSupportDP(boolean supportDP) {
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits supportSubunits) {
        return this;
    }
}
