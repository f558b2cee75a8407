/*
 * Holds the C2D_MESSAGE permission name as one string constant.
 */
package com.pritetor.hhhlmobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pritetor.hhhlmobile.permission.C2D_MESSAGE";
    }
}
