/*
 * Exposes one permission name string, prefixed by the application ID.
 */
package br.com.qx3.sunset;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.qx3.sunset.SGORJ.permission.C2D_MESSAGE";
    }
}
