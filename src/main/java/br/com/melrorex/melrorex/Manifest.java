/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package br.com.melrorex.melrorex;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "br.com.melrorex.melrorex.permission.C2D_MESSAGE";
    }
}
