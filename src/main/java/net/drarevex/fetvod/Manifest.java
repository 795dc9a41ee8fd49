/*
 * Holds one permission name string under a nested permission class, for other code to reference.
 */
package net.drarevex.fetvod;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "net.drarevex.fetvod.permission.C2D_MESSAGE";
  }
}
