/*
 * Drives the viewer through its menu bar on the sample application. Each test starts the viewer,
 * waits for the home document and clicks a menu item on the event thread. It then waits for the
 * dialog or document that item brings, and checks what it shows and how it closes. The shared
 * helpers come from ViewerTesting, which also disposes all windows after each test.
 */
package com.quaveria.elements.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ViewerMenuTest extends ViewerTesting {

  /**
   * Waiting for "Welcome" makes every click land after the start has loaded the main project.
   */
  ViewerFrame open() throws Exception {
    ViewerFrame frame = start(new File("../stubs/sample-app/Sample.nex"));
    waitFor("the home item", () -> "Welcome".equals(document(frame)));
    return frame;
  }

  static void pressMouse(Component c) {
    // Posted with invokeLater, so it returns before the press is handled, and callers then poll
    // with waitFor. The event is a single press at (5, 5) in the component.
    SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
  }

  /** About the application shows the splash image; a press closes it. */
  @Test
  public void aboutShowsTheSplashImage() throws Exception {
    menu(open(), "About Sample Application...");
    ViewerAboutFrame about = (ViewerAboutFrame)waitDialog("About Sample Application...");
    // The splash image is expected to be 400 pixels wide.
    assertEquals(400, about.icon.getIconWidth());
    pressMouse(about.getContentPane());
    waitFor("the dialog to close", () -> !about.isShowing());
  }

  /** About the runtime draws its text over the application's licence mode; a press closes it. */
  @Test
  public void runtimeAboutDraws() throws Exception {
    menu(open(), "About Quaveria Elements Runtime...");
    ViewerRuntimeFrame about = (ViewerRuntimeFrame)waitDialog("Powered by Quaveria Elements");
    BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
    // Paints onto a 300 by 200 off-screen image on the event thread; the test passes if the
    // drawing throws nothing.
    SwingUtilities.invokeAndWait(() -> about.getContentPane().paint(image.getGraphics()));
    pressMouse(about.getContentPane());
    waitFor("the dialog to close", () -> !about.isShowing());
  }

  /** Preferences shows the runtime settings; a removed one is gone from the saved file. */
  @Test
  public void preferencesSaveTheSettings() throws Exception {
    // Two settings are written before the start, so the Preferences table shows two rows.
    Properties settings = new Properties();
    settings.setProperty("kiosk.password", "KQAFHxoY");
    settings.setProperty("note", "kept");
    new File(NEViewer.propertiesFilename).getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(NEViewer.propertiesFilename)) {
      settings.store(out, null);
    }

    menu(open(), "Preferences...");
    PreferencesFrame preferences = (PreferencesFrame)waitDialog("Preferences");
    // The table reads and button presses run on the event thread, and invokeAndWait holds the test
    // until Save has finished.
    SwingUtilities.invokeAndWait(() -> {
      JTable table = find(preferences.getContentPane(), JTable.class);
      assertEquals(2, table.getRowCount());
      // The assertions below expect row 0 to hold kiosk.password, the one removed.
      table.setRowSelectionInterval(0, 0);
      press(preferences, "Remove");
      press(preferences, "Save");
    });
    Properties saved = new Properties();
    try (FileInputStream in = new FileInputStream(NEViewer.propertiesFilename)) {
      saved.load(in);
    }
    assertNull(saved.getProperty("kiosk.password"));
    assertEquals("kept", saved.getProperty("note"));
    assertFalse(preferences.isShowing());
  }

  /** A content item opens its file, and the project stays open. */
  @Test
  public void contentItemOpens() throws Exception {
    ViewerFrame frame = open();
    menu(frame, "The Tour");
    waitFor("the Tour", () -> "The Tour".equals(document(frame)));
    assertNotNull(panel(frame).getProject());
  }

  /** The help item opens its topic in the one-page document dialog; Close ends it. */
  @Test
  public void helpTopicShowsInTheDocumentDialog() throws Exception {
    menu(open(), "Sample Help");
    DocumentFrame help = (DocumentFrame)waitDialog("Sample Help");
    assertEquals("Sample Help", help.document.getDescriptor().getTitle());
    // Half a second lets the dialog's elements start before Close, in contrast to the test below.
    Thread.sleep(500);
    SwingUtilities.invokeAndWait(() -> press(help, "Close"));
    assertFalse(help.isShowing());
    // Close is expected to drop the dialog's document.
    assertNull(help.document);
  }

  /** The document dialog closed at once, before its elements start, starts nothing later. */
  @Test
  public void helpTopicClosedAtOnceStartsNothing() throws Exception {
    ViewerFrame frame = open();
    AtomicReference<Throwable> thrown = new AtomicReference<>();
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    // Any exception thrown later on any thread is captured here. The finally restores the old
    // handler so other tests are untouched.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.set(e));
    try {
      menu(frame, "Sample Help");
      // Queued on the event thread right behind the menu click, so Close comes before the dialog's
      // elements have had time to start.
      SwingUtilities.invokeLater(() -> press(showingDialog("Sample Help"), "Close"));
      Thread.sleep(500);
      // The sleep gives any delayed start time to fire. The empty invokeAndWait then drains the
      // events queued before it.
      SwingUtilities.invokeAndWait(() -> { });
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(handler);
    }
    assertNull(thrown.get());
    assertNull(showingDialog("Sample Help"));
  }
}
