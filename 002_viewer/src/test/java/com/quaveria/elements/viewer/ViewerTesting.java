package com.quaveria.elements.viewer;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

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
    NEViewer.propertiesFilename = new File(temp.getRoot(), "settings/viewer.properties").getPath();
  }

  @After
  public void closeWindows() {
    for (Window w : Window.getWindows())
      w.dispose();
    NEViewer.release();
  }

  /** A copy of stubs/sample-app with the given viewer property values replaced or added. */
  protected File sample(String... nameValues) throws Exception {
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
    for (int i = 0; i < nameValues.length; i += 2) {
      String start = "<property name=\"" + nameValues[i] + "\">";
      int at = text.indexOf(start);
      String property = start + nameValues[i + 1] + "</property>";
      text = (at == -1) ? text.replace("<viewer>", "<viewer>\n    " + property)
        : text.substring(0, at) + property + text.substring(text.indexOf("</property>", at) + 11);
    }
    Files.write(nex.toPath(), text.getBytes("UTF-8"));
    return nex;
  }

  /** Starts the viewer on the file as its main does (exitOnClose stays false for tests). */
  protected ViewerFrame start(File file) throws Exception {
    NEViewer.main(new String[] {file.getPath()});
    ViewerFrame frame = null;
    for (Frame f : Frame.getFrames())
      if (f instanceof ViewerFrame && f.isVisible())
        frame = (ViewerFrame)f;
    if (frame != null)
      frame.setExitOnClose(false);
    return frame;
  }

  protected static void waitFor(String what, BooleanSupplier condition) throws Exception {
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

  /** On another thread: waits for the dialog titled so, then acts on it on the event thread. */
  protected static void answer(String title, Consumer<JDialog> action) {
    Thread t = new Thread(() -> {
      try {
        waitFor(title, () -> showingDialog(title) != null);
        JDialog dialog = showingDialog(title);
        SwingUtilities.invokeAndWait(() -> action.accept(dialog));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    t.setDaemon(true);
    t.start();
  }

  /** The first component of the type under the container, or null. */
  protected static <T> T find(Container parent, Class<T> type) {
    for (Component c : parent.getComponents()) {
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

  /** Types into the first text field of the dialog and presses the button. */
  protected static Consumer<JDialog> type(String text, String button) {
    return d -> {
      find(d.getContentPane(), JTextComponent.class).setText(text);
      press(d, button);
    };
  }
}
