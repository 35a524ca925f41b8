package com.dordanor.tanggeng;

/**
 * Holds the full custom permission name, built on the app package com.dordanor.tanggeng.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dordanor.tanggeng.permission.JPUSH_MESSAGE";
  }
}
