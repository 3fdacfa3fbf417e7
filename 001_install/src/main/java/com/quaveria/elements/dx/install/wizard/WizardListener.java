/*
 * Callbacks for each wizard navigation step and button. WizardFrame implements them and vetoes
 * forward moves in beforeNext through the event's isAllowed flag.
 */
package com.quaveria.elements.dx.install.wizard;

import java.util.EventListener;

public interface WizardListener extends EventListener {
  public void beforeNext(WizardEvent e);

  public void afterNext(WizardEvent e);

  public void beforePrevious(WizardEvent e);

  public void afterPrevious(WizardEvent e);

  public void finished(WizardEvent e);

  public void canceled(WizardEvent e);

  public void custom(WizardEvent e);

  public void help(WizardEvent e);
}
