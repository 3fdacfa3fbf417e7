/*
 * Runs an install or uninstall through an ActionWorker and exposes progress as a value from 0 to
 * length for polling. updateProgress, from the ProgressMonitor interface, stores the latest
 * message and percentage.
 */
package com.quaveria.elements.dx.install.actions;

import com.quaveria.elements.dx.install.ProgressMonitor;

public class ActionRunner implements ProgressMonitor {
  protected ActionHandler handler;
  protected ActionMonitor monitor;
  protected boolean install = true;
  protected int length = 100;
  protected int current = 0;
  protected String message = "";

  public ActionRunner(ActionHandler handler, ActionMonitor monitor,
                      boolean install) {
    this.handler = handler;
    this.monitor = monitor;
    this.install = install;
  }

  public int getCurrent() {
    return current;
  }

  public int getLength() {
    return length;
  }

  public String getMessage() {
    return message;
  }

  public void go() {
    current = 0;

    // construct calls the handler, notifies the monitor whatever the outcome, and returns the
    // result boxed as a Boolean.
    final ActionWorker worker = new ActionWorker() {
      public Object construct() {
        boolean result;
        if (install) {
          result = handler.install();
        } else {
          result = handler.uninstall();
        }
        if (monitor != null) {
          monitor.actionCompleted();
        }
        return new Boolean(result);
      }
    };
    worker.start();
  }

  public void stop() {
    current = length;
  }

  /**
   * True once progress reaches length (100), for example at 100 percent or after stop.
   */
  public boolean done() {
    if (current >= length) {
      return true;
    } else {
      return false;
    }
  }

  public void updateProgress(String message, int current) {
    this.message = message;
    this.current = current;
  }
}
