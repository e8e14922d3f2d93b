/*
 * Declares the custom push service permission string for this application.
 */
package jqs.d4.client.customer;

public final class Manifest {
  public static final class permission {
    public static final String customer = "getui.permission.GetuiService.jqs.d4.client.customer";
  }
}
