package com.quaveria.elements.viewer;

import com.quaveria.common.ui.MessageBox;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * The viewer's start, and the state its windows share: the application being played and the
 * runtime settings.
 */
public class NEViewer {

  //********************************************************
  // Attributes
  //********************************************************
  public static Application application;
  public static Properties properties = new Properties();
  /**
   * The settings file sits in .quaveria under the user's home.
   */
  public static String propertiesFilename = System.getProperty("user.home") + File.separator
    + ".quaveria" + File.separator + "viewer.properties";

  protected static final String VERSION = "2.0.1";


  //********************************************************
  // Start
  //********************************************************
  /**
   * Plays an application (.nex) or a project (.nxp).
   */
  public static void main(String[] args) {
    // Any other number of arguments prints the usage and returns without System.exit.
    if (args.length != 1) {
      System.err.println("usage: NEViewer <application.nex | project.nxp>");
      return;
    }
    // the message box leaves Swing's hidden owner frame, which would keep the process alive
    if (start(args[0]) == null)
      System.exit(1);
  }

  /**
   * Opens the viewer window on the file; tells the user and returns null when the file cannot
   * be read.
   */
  static ViewerFrame start(String name) {
    // A fresh set on each start, so settings from an earlier viewer in this process do not carry
    // over.
    properties = new Properties();
    try (FileInputStream in = new FileInputStream(propertiesFilename)) {
      properties.load(in);
    } catch (IOException e) {
      // no settings saved yet
    }

    // the full name, which the message below shows
    String filename = new File(name).getAbsolutePath();
    Application app = new Application();
    boolean loaded;
    try {
      // A file that cannot be parsed may throw, and that counts as a failed load.
      loaded = app.loadFilename(filename);
    } catch (RuntimeException e) {
      loaded = false;
    }
    String mainFilename = loaded ? app.getMainFilename() : null;
    if (mainFilename == null) {
      // mainFilename is null both after a failed load and when the main file is missing; the
      // message tells the two apart.
      MessageBox.showError(null, "Quaveria Elements Runtime", (loaded
        ? "The main file of this application cannot be found:\n"
        : "The application cannot be read:\n") + filename);
      return null;
    }
    // Set only after a successful load, so a failed start leaves the field as it was.
    application = app;

    JWindow splash = null;
    ImageIcon image = app.getSplashImage();
    if (app.isDisplaySplash() && image != null) {
      splash = new JWindow();
      splash.getContentPane().add(new JLabel(image));
      splash.pack();
      splash.setLocationRelativeTo(null);
      splash.setAlwaysOnTop(true);
      splash.setVisible(true);
    }

    ViewerFrame frame = new ViewerFrame(app);
    frame.setSize(app.getSize());
    frame.setLocationRelativeTo(null);
    // This must happen before setVisible, because setUndecorated throws once the frame is
    // displayable. CUSTOM then draws Swing's own frame decoration.
    if (app.getDecoration() != Application.SYSTEM) {
      frame.setUndecorated(true);
      if (app.getDecoration() == Application.CUSTOM)
        frame.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
    }
    if (app.isMaximized())
      frame.setExtendedState(Frame.MAXIMIZED_BOTH);
    ImageIcon icon = app.getFrameImage();
    if (icon != null)
      frame.setIconImage(icon.getImage());
    frame.setExitOnClose(true);
    frame.initializeDisplayStates();
    frame.setVisible(true);
    if (app.isFullScreen())
      frame.gotoFullView();

    if (splash != null) {
      // kept over the new frame for a moment
      splash.toFront();
      final JWindow shown = splash;
      // Fires once after 1500 ms, on the event thread.
      Timer timer = new Timer(1500, e -> shown.dispose());
      timer.setRepeats(false);
      timer.start();
    }

    frame.open(mainFilename);
    return frame;
  }

  /**
   * Drops the closed viewer's application, so that another viewer can start in this process.
   */
  static void release() {
    application = null;
  }

  static String getSplashVersion() {
    return VERSION;
  }

}
