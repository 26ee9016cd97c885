/*
 * Holds this package's custom permission names as string constants inside a nested permission
 * class.
 */
package com.miterix.sunbar;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.miterix.sunbar.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.miterix.sunbar.permission.MIPUSH_RECEIVE";
    public static final String sunbar = "getui.permission.GetuiService.com.miterix.sunbar";
  }
}
