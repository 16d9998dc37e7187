/*
 * Exposes one fixed integer resource id, assigned once in a static initializer.
 */
package app.resources;

/**
 * Holds a resource id.
 */
public final class ResourceIds {
  public static final int resourceId;

  static {
    int tempResourceId;

    tempResourceId = 2131952371;

    resourceId = tempResourceId;
  }
}
