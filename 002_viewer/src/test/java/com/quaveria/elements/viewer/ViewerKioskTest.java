package com.quaveria.elements.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.player.PlayerHeaderPanel;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ViewerKioskTest extends ViewerTesting {

  /**
   * The old and new text for sample(...): switches the sample's kiosk property on.
   */
  static final String[] KIOSK = {"<property name=\"kiosk\">false", "<property name=\"kiosk\">true"};

  /**
   * With no password stored the user sets and confirms one, which is saved encoded to the
   * runtime settings; leaving kiosk mode asks for it: a wrong one keeps kiosk mode, the right
   * one leaves it.
   */
  @Test
  public void kioskStartsWithANewPasswordAndLeavesWithIt() throws Exception {
    // Two values fill the set and confirm fields. This answer is not awaited, because waitFor
    // below covers it.
    answer("Open in Kiosk Mode", passwords("Start Kiosk Mode", "secret", "secret"));
    ViewerFrame frame = start(sample(KIOSK));
    ViewerPanel panel = panel(frame);
    waitFor("kiosk mode", panel::isKioskMode);
    Properties saved = new Properties();
    try (FileInputStream in = new FileInputStream(NEViewer.propertiesFilename)) {
      saved.load(in);
    }
    // The stored value differs from the plain password, and getAmbient turns it back into it.
    assertNotEquals("secret", saved.getProperty("kiosk.password"));
    assertEquals("secret", panel.getAmbient(saved.getProperty("kiosk.password")));
    assertTrue(frame.isFullView());
    assertFalse(frame.getJMenuBar().isVisible());

    // In kiosk mode the Full View button of the header asks for the unlock password.
    Runnable toggle = () -> press(find(panel, PlayerHeaderPanel.class), "Full View");
    SwingUtilities.invokeLater(toggle);
    answer("Unlock Password", passwords("OK", "wrong")).await();
    // The wrong password brings up a second dialog with the same title, and OK there keeps kiosk
    // mode.
    answer("Unlock Password", d -> press(d, "OK")).await();
    assertTrue(panel.isKioskMode());
    SwingUtilities.invokeLater(toggle);
    answer("Unlock Password", passwords("OK", "secret")).await();
    waitFor("kiosk mode to end", () -> !panel.isKioskMode());
    assertTrue(frame.getJMenuBar().isVisible());
    assertFalse(frame.isFullView());
  }

  /**
   * With a password stored the user enters it once; closing the window in kiosk mode then asks
   * for the unlock password, and Cancel keeps the window open in kiosk mode.
   */
  @Test
  public void closingInKioskModeAsksForThePassword() throws Exception {
    new File(NEViewer.propertiesFilename).getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(NEViewer.propertiesFilename)) {
      // With a password stored, the start dialog shows one visible password field. passwords fills
      // only visible fields, so a second one would run past the single value.
      out.write("kiosk.password=KQAFHxoY\n".getBytes("ISO-8859-1"));
    }
    answer("Open in Kiosk Mode", passwords("Start Kiosk Mode", "sample"));
    ViewerFrame frame = start(sample(KIOSK));
    ViewerPanel panel = panel(frame);
    waitFor("kiosk mode", panel::isKioskMode);

    // the close asks for the password when the window exits on close; in preview mode it
    // never exits
    frame.setPreviewMode(true);
    frame.setExitOnClose(true);
    SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    answer("Unlock Password", d -> press(d, "Cancel")).await();
    // Lets the events queued by Cancel finish before the asserts.
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(frame.isShowing());
    assertTrue(panel.isKioskMode());
    // Any other close operation would let Swing hide or dispose the frame on the next close.
    assertEquals(JFrame.DO_NOTHING_ON_CLOSE, frame.getDefaultCloseOperation());
  }
}
