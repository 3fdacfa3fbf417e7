package com.quaveria.elements.viewer;

/**
 * The viewer's build, shown in the runtime dialog.
 */
public class Version {

  /**
   * Returned unchanged by getBuild.
   */
  protected static final String BUILD = "201";

  public static String getBuild() {
    return BUILD;
  }

}
