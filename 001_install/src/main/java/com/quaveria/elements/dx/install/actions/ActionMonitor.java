/*
 * Callback that ActionRunner invokes once an install or uninstall finishes.
 */
package com.quaveria.elements.dx.install.actions;

public interface ActionMonitor {
  public void actionCompleted();
}
