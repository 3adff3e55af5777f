package com.drabelio.DrabelioClient;

/**
 * A generated class to help find presentation logic resources.
 */
public class BR {
  /**
   * Binding identifier for the "entity" variable; 0 is reserved for _all, meaning every binding.
   */
  public static final int entity = 1;
  public static final int _all = 0;
}
