package com.quaveria.elements.dx.install.wizard;

import java.util.EventObject;

/**
 * Passed to WizardListener callbacks. Listeners can veto a step through setAllowed and change the
 * destination through setNextPanel.
 */
public class WizardEvent extends EventObject {
  /**
   * event occurs just before Next button is pressed.
   */
  public static final int BEFORE_NEXT = 1;

  /**
   * event occurs just after Next button is pressed.
   */
  public static final int AFTER_NEXT = 2;

  /**
   * event occurs just before Previous button is pressed.
   */
  public static final int BEFORE_PREVIOUS = 3;

  /**
   * event occurs just after Previous button is pressed.
   */
  public static final int AFTER_PREVIOUS = 4;

  /**
   * event occurs when Finish button is pressed.
   */
  public static final int FINISHED = 5;

  /**
   * event occurs when Cancel button is pressed.
   */
  public static final int CANCELED = 6;

  /**
   * event occurs when Help button is pressed.
   */
  public static final int HELP = 7;

  /**
   * event occurs when custom events occur.
   */
  public static final int CUSTOM = 8;

  /**
   * Panel being left; for next and previous events, nextPanel is the destination.
   */
  protected WizardPanel currentPanel;

  protected WizardPanel nextPanel;

  protected boolean isLastPanel;

  /**
   * Listeners clear this flag in beforeNext to stop the move.
   */
  protected boolean isAllowed;

  protected int type;


  /**
   * type should be one of the constants above; the constructor does not check it.
   */
  public WizardEvent(Object source, int type, WizardPanel currentPanel, WizardPanel nextPanel, boolean isLast, boolean isAllowed)
  {
    super(source);
    this.type = type;
    this.currentPanel = currentPanel;
    this.nextPanel = nextPanel;
    this.isLastPanel = isLast;
    this.isAllowed = isAllowed;
  }

  /**
   * getType - fetch event type (see constants above).
   *
   * @return int
   */
  public int getType()
  {
    return type;
  }

  /**
   * getCurrentPanel - fetch current panel.
   *
   * @return WizardPanel
   */
  public WizardPanel getCurrentPanel()
  {
    return currentPanel;
  }

  /**
   * isLastPanel - determine last panel status.
   *
   * @return boolean
   */
  public boolean isLastPanel()
  {
    return isLastPanel;
  }

  /**
   * getNextPanel - gets next panel.
   *
   * @return WizardPanel
   */
  public WizardPanel getNextPanel()
  {
    return nextPanel;
  }

  /**
   * setNextPanel - sets next panel.
   *
   * @param panel WizardPanel
   */
  public void setNextPanel(WizardPanel panel)
  {
    nextPanel = panel;
  }

  /**
   * isAllowed - check to see if action is allowed.
   *
   * @return boolean
   */
  public boolean isAllowed()
  {
    return isAllowed;
  }

  /**
   * setAllowed - set the isAllowed flag.
   *
   * @param b boolean
   */
  public void setAllowed(boolean b)
  {
    isAllowed = b;
  }
}
