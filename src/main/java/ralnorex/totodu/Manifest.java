/*
 * Holds the permission name string used for the app's remote API.
 */
package ralnorex.totodu;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String REMOTE_API = "app.openconnect.REMOTE_API";
  }
}
