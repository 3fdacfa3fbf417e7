package com.quaveria.elements.viewer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaveria.elements.Document;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * What the viewer tests share: runtime settings in a temporary file, copies of the sample
 * application, waiting for the viewer's timed loads, and answering its modal dialogs.
 */
public abstract class ViewerTesting {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Before
  public void useTemporarySettings() throws Exception {
    // A file per test under the temporary folder, so tests never share saved settings.
    NEViewer.propertiesFilename = new File(temp.getRoot(), "settings/viewer.properties").getPath();
  }

  @After
  public void closeWindows() {
    // Disposes every window, leftover dialogs included, and releases NEViewer so the next test
    // starts with no application.
    for (Window w : Window.getWindows())
      w.dispose();
    NEViewer.release();
  }

  /** A copy of stubs/sample-app whose Sample.nex has each given text replaced by the next. */
  protected File sample(String... oldNew) throws Exception {
    // A fresh folder per call, so several copies in one test never collide.
    File dir = temp.newFolder();
    Path from = new File("../stubs/sample-app").toPath();
    try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
      for (Path p : (Iterable<Path>)paths::iterator) {
        Path to = dir.toPath().resolve(from.relativize(p).toString());
        if (Files.isDirectory(p))
          Files.createDirectories(to);
        else
          Files.copy(p, to);
      }
    }
    File nex = new File(dir, "Sample.nex");
    String text = new String(Files.readAllBytes(nex.toPath()), "UTF-8");
    for (int i = 0; i < oldNew.length; i += 2) {
      // Each old text must occur, so a changed sample fails here instead of testing the unchanged
      // one. The arguments come in pairs, and an odd count runs past the end.
      assertTrue(oldNew[i], text.contains(oldNew[i]));
      text = text.replace(oldNew[i], oldNew[i + 1]);
    }
    Files.write(nex.toPath(), text.getBytes("UTF-8"));
    return nex;
  }

  /**
   * Starts the viewer as its main does (main also exits when the start fails); then turns
   * exitOnClose off, so that no test exits.
   */
  protected ViewerFrame start(File file) throws Exception {
    ViewerFrame frame = NEViewer.start(file.getPath());
    if (frame != null)
      frame.setExitOnClose(false);
    return frame;
  }

  protected static void waitFor(String what, BooleanSupplier condition) throws Exception {
    // Gives up after 10 seconds, polling every 50 ms. The final invokeAndWait lets events already
    // queued finish before the caller asserts.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(50);
    }
    SwingUtilities.invokeAndWait(() -> { });
  }

  protected static JDialog showingDialog(String title) {
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle()))
        return (JDialog)w;
    return null;
  }

  /** The showing dialog titled so, once it shows. */
  protected static JDialog waitDialog(String title) throws Exception {
    waitFor(title, () -> showingDialog(title) != null);
    return showingDialog(title);
  }

  /** On another thread: waits for the dialog titled so, then acts on it on the event thread. */
  protected static Answer answer(String title, Consumer<JDialog> action) {
    // A daemon thread, so a dialog that never shows cannot keep the JVM running. waitDialog then
    // fails after 10 seconds and the error is kept for await.
    Answer answer = new Answer(() -> {
      JDialog dialog = waitDialog(title);
      SwingUtilities.invokeAndWait(() -> action.accept(dialog));
    });
    answer.start();
    return answer;
  }

  protected interface Step {
    void run() throws Exception;
  }

  protected static class Answer extends Thread {
    private final Step step;
    private volatile Throwable error;

    Answer(Step step) {
      this.step = step;
      setDaemon(true);
    }

    public void run() {
      try {
        step.run();
      } catch (Throwable e) {
        error = e;
      }
    }

    /** Waits until the dialog is answered; fails when it never showed. */
    public void await() throws Exception {
      // Blocks until the dialog was answered or the wait timed out.
      join();
      if (error != null)
        throw new AssertionError("the dialog was not answered", error);
    }
  }

  /** Clicks the item of the frame's menu bar, later on the event thread. */
  protected static void menu(ViewerFrame frame, String text) {
    JMenuBar bar = frame.getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++)
      for (Component c : bar.getMenu(i).getMenuComponents())
        if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText())) {
          // invokeLater rather than invokeAndWait, because the click may open a modal dialog that
          // blocks until it is answered.
          SwingUtilities.invokeLater(((JMenuItem)c)::doClick);
          return;
        }
    fail("no menu item " + text);
  }

  protected static ViewerPanel panel(ViewerFrame frame) {
    return find(frame.getContentPane(), ViewerPanel.class);
  }

  /** The title of the document open in the frame, or null. */
  protected static String document(ViewerFrame frame) {
    Document document = panel(frame).getDocument();
    return (document == null) ? null : document.getDescriptor().getTitle();
  }

  /** The first component of the type under the container, or null. */
  protected static <T> T find(Container parent, Class<T> type) {
    for (Component c : parent.getComponents()) {
      // Depth first in component order: a component is checked before its children, and its
      // children before its later siblings.
      if (type.isInstance(c))
        return type.cast(c);
      if (c instanceof Container) {
        T found = find((Container)c, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /**
   * Clicks the first button with this text, depth first, and reports whether one was found.
   * Callers run it on the event thread.
   */
  protected static boolean press(Container parent, String text) {
    for (Component c : parent.getComponents()) {
      if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())) {
        ((AbstractButton)c).doClick();
        return true;
      }
      if (c instanceof Container && press((Container)c, text))
        return true;
    }
    return false;
  }

  /** Fills the dialog's visible password fields in order, then presses the button. */
  protected static Consumer<JDialog> passwords(String button, String... values) {
    return d -> {
      int i = 0;
      for (JPasswordField field : fields(d, new ArrayList<>()))
        if (field.isVisible())
          field.setText(values[i++]);
      press(d, button);
    };
  }

  /**
   * Collects in depth-first order. The children of a password field are not searched.
   */
  private static List<JPasswordField> fields(Container parent, List<JPasswordField> found) {
    for (Component c : parent.getComponents()) {
      if (c instanceof JPasswordField)
        found.add((JPasswordField)c);
      else if (c instanceof Container)
        fields((Container)c, found);
    }
    return found;
  }
}
