/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package es.lorlalix.app;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "es.lorlalix.app.permission.C2D_MESSAGE";
    }
}
