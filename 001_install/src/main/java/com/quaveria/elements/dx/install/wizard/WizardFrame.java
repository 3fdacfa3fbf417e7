/*
 * Hosts the installer wizard in a window with a banner above the panel area, and drives each
 * panel's life cycle by listening to the Wizard's navigation events. Moving forward first asks the
 * current panel whether it may be left and vetoes the move through the event if not. It then
 * enters the next panel, refreshes the banner, swaps in a Finish button on the last panel and
 * queues the panel's execute step. Finishing may launch an uninstall manager command before the
 * process exits; cancelling exits at once.
 */
package com.quaveria.elements.dx.install.wizard;

import com.quaveria.elements.dx.install.actions.ActionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * WizardFrame extends JFrame and implements the WizardListener interface. This object
 * contains all of the necessary components to generate a framed window complete with
 * banner title area, banner description area, and a customized content area for
 * managing wizard panels. This object also provides additional methods that expose
 * the contained Wizard components.
 *
 */
public class WizardFrame extends JFrame implements WizardListener {
  protected WizardContentPane wizardContentPane;

  protected Wizard wizard;

  protected Installer installer;

  protected Font appFont = new Font("Dialog", Font.PLAIN, 11);

  protected ImageIcon bannerIcon = null;

  protected String errorMessage = null;

  /**
   * Registering itself as the wizard's listener connects panel navigation to the callbacks below.
   * The banner starts with the installer's welcome title, or "Installer" when that is null.
   */
  public WizardFrame(Installer installer) {
    super("Installer");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    this.installer = installer;
    wizardContentPane = new WizardContentPane();
    wizardContentPane.setBannerDescriptionOffset(0);
    getContentPane().add(wizardContentPane, BorderLayout.CENTER);
    wizard = new Wizard();
    wizard.addWizardListener(this);

    ImageIcon frameIcon = installer.getFrameIcon();
    if(frameIcon != null)
      setIconImage(frameIcon.getImage());

    bannerIcon = installer.getBannerIcon();

    setBannerTitle(installer.getWelcomeTitle());

    wizardContentPane.getContentPane().add(wizard, BorderLayout.CENTER);
  }

  protected void setBannerTitle(String title) {
    if (title == null) {
      wizardContentPane.setBannerTitle("Installer");
    } else {
      wizardContentPane.setBannerTitle(title);
    }
  }

  protected void setBannerDescription(String desc) {
    wizardContentPane.setBannerDescription(desc);
  }

  public JComponent getBannerArea() {
    return wizardContentPane.bannerArea;
  }

  public void setBannerShadow(Color color) {
    wizardContentPane.bannerArea.setBannerShadow(color);
  }

  public void setBannerHighlight(Color color) {
    wizardContentPane.bannerArea.setBannerHighlight(color);
  }

  public void setBannerFont(Font font) {
    wizardContentPane.bannerArea.setBannerFont(font);
  }

  public JComponent getContentArea() {
    return wizardContentPane.contentArea;
  }

  public Wizard getWizard() {
    return wizard;
  }

  public void addPanel(WizardPanel panel) {
    wizard.add(panel);
  }

  public void show(String name) {
    wizard.show(name);
  }

  /**
   * Clearing isAllowed is how a panel blocks forward movement. panelExited runs only after
   * canExitPanel agrees, and a null current panel passes through untouched.
   */
  public void beforeNext(WizardEvent e) {
    WizardPanel panel = e.getCurrentPanel();
    if (panel != null && !panel.canExitPanel(installer.getHandler())) {
      e.setAllowed(false);
    } else if (panel != null) {
      panel.panelExited(installer.getHandler());
    }
  }

  /**
   * The banner and last-panel buttons are updated even when canEnterPanel refuses; in that case
   * only panelEntered is skipped, and the queued Execute still runs.
   */
  public void afterNext(WizardEvent e) {
    WizardPanel panel = e.getNextPanel();
    if(panel == null)
      return;
    if(panel.canEnterPanel(installer.getHandler()))
      panel.panelEntered(installer.getHandler());
    setBannerTitle(panel.getTitle());
    wizardContentPane.setBannerDescription(panel.getDescription());
    if(installer.isLastPanel(panel)) {
      if(panel.getNextButton() != null)
        panel.getNextButton().setVisible(false);
      if(panel.getCancelButton() != null)
        panel.getCancelButton().setVisible(false);
      panel.showFinishButton();
    }

    // Run the panel's execute step once the display has been updated
    SwingUtilities.invokeLater(new Execute(panel));
  }

  public void beforePrevious(WizardEvent e) {
  }

  /**
   * Going back only refreshes the banner; unlike afterNext, it calls no enter or execute hooks and
   * leaves the buttons alone.
   */
  public void afterPrevious(WizardEvent e) {
    WizardPanel panel = e.getNextPanel();
    if(panel != null) {
      setBannerTitle(panel.getTitle());
      wizardContentPane.setBannerDescription(panel.getDescription());
    }
  }

  /**
   * The manager command is tried as given, then through cmd.exe /c, then through start, moving on
   * only when exec throws. The launched process is not waited on, and the JVM exits whether or not
   * any attempt worked.
   */
  public void finished(WizardEvent e) {
    ActionHandler actionHandler = installer.getHandler().getInstallHandler().getActionHandler();
    if(actionHandler.isUninstall()) {
      String command = actionHandler.getManagerCommand();
      if(command != null) {
        boolean started = false;
        try {
          Runtime.getRuntime().exec(command);
          started = true;
        } catch (Exception ex) {
        }
        if(!started) {
          try {
            Runtime.getRuntime().exec("cmd.exe /c " + command);
            started = true;
          } catch (Exception ex) {
          }
        }
        if(!started) {
          try {
            Runtime.getRuntime().exec("start " + command);
          } catch(Exception ex) {
          }
        }
      }
    }
    System.exit(0);
  }

  public void canceled(WizardEvent e) {
    System.exit(0);
  }

  public void custom(WizardEvent e) {
  }

  public void help(WizardEvent e) {
  }

  /**
   * Calls panelExecute with the installer's handler, then drops its panel reference.
   */
  class Execute implements Runnable
  {
    protected WizardPanel panel;

    public Execute(WizardPanel panel)
    {
      this.panel = panel;
    }

    public void run()
    {
      panel.panelExecute(installer.getHandler());
      panel = null;
    }
  }
}
