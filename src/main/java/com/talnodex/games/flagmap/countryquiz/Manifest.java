/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.talnodex.games.flagmap.countryquiz;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.talnodex.games.flagmap.countryquiz.permission.C2D_MESSAGE";
    }
}
