/*
 * Exposes one permission name as a compile-time string constant, nested under permission.
 */
package com.dr.mhly;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.skyme.ds.demo.permission.C2D_MESSAGE";
    }
}
