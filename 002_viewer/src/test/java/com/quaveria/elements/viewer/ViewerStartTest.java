package com.quaveria.elements.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.player.PlayerControlPanel;
import com.quaveria.elements.player.PlayerExplorerPanel;
import com.quaveria.elements.player.PlayerHeaderPanel;
import com.quaveria.elements.player.PlayerPanel;
import com.quaveria.elements.project.Project;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import javax.swing.JOptionPane;

import org.junit.Test;

public class ViewerStartTest extends ViewerTesting {

  /**
   * The sample is trial-licensed, so both the application and the bare project get this title.
   */
  static final String TRIAL_TITLE = "Sample Application - Created with a trial version of Quaveria Elements Studio";

  /**
   * Job 1: the sample application, named relative to the working folder, opens titled with the
   * trial notice, shows what its display flags say, and its main item, a project, opens with its
   * pages and actions marked from the application.
   */
  @Test
  public void applicationOpensItsProject() throws Exception {
    // A relative path, resolved against the working folder, which is the module folder.
    ViewerFrame frame = start(new File("../stubs/sample-app/Sample.nex"));
    assertEquals(TRIAL_TITLE, frame.getTitle());
    PlayerPanel panel = find(frame.getContentPane(), PlayerPanel.class);
    waitFor("the project's home item", () -> panel.getDocument() != null);

    Project project = panel.getProject();
    assertEquals("SAMPLE-PROJECT-1", project.getProjectID());
    assertEquals(Boolean.TRUE, project.getProperties().getAttribute("showExpPages"));
    assertEquals(Boolean.FALSE, project.getProperties().getAttribute("showExpCommon"));
    assertEquals("Welcome", document(frame));
    assertTrue(find(panel, PlayerExplorerPanel.class).isVisible());
    assertTrue(find(panel, PlayerHeaderPanel.class).isVisible());
    // Hidden here by the application, but visible when the project opens on its own (Job 2).
    assertFalse(find(panel, PlayerControlPanel.class).isVisible());
    assertTrue(frame.getJMenuBar().isVisible());
  }

  /** Job 2: a project file opens directly, with its own viewer properties. */
  @Test
  public void projectOpensDirectly() throws Exception {
    ViewerFrame frame = start(new File("../stubs/sample-app/Sample_files/Sample.nxp"));
    PlayerPanel panel = find(frame.getContentPane(), PlayerPanel.class);
    waitFor("the project's home item", () -> panel.getDocument() != null);

    assertEquals(TRIAL_TITLE, frame.getTitle());
    assertEquals("Sample Application", panel.getProject().getTitle());
    assertTrue(find(panel, PlayerControlPanel.class).isVisible());
  }

  /**
   * Job 3: an application file that cannot be read, or whose main file is missing, is reported
   * and nothing opens.
   */
  @Test
  public void unreadableApplicationIsReported() throws Exception {
    File broken = temp.newFile("Broken.nex");
    // Unclosed elements, so the file cannot be parsed.
    Files.write(broken.toPath(), "<application version=\"1.0.0\"><content>".getBytes("UTF-8"));
    File nomain = sample();
    // A good application whose main file has been removed.
    new File(nomain.getParentFile(), "Sample_files/Sample.nxp").delete();

    List<String> told = new ArrayList<>();
    for (File file : new File[] {broken, nomain}) {
      // One answer per file, started before start, because start reports the error and then
      // returns null.
      answer("Quaveria Elements Runtime", d -> {
        told.add((String)find(d, JOptionPane.class).getMessage());
        press(d, "OK");
      });
      assertNull(start(file));
    }
    // The messages arrive in file order: the broken file first, the missing main file second.
    assertTrue(told.get(0).startsWith("The application cannot be read"));
    assertTrue(told.get(1).startsWith("The main file of this application cannot be found"));
    // A failed start leaves no application and no visible ViewerFrame.
    assertNull(NEViewer.application);
    for (Frame f : Frame.getFrames())
      assertFalse(f instanceof ViewerFrame && f.isVisible());
  }

  /**
   * An application named by its bare file name, as from its own folder (here the module's, with
   * its pom.xml for the main file), finds its main file there.
   */
  @Test
  public void bareNameFindsItsMainFile() throws Exception {
    Application application = new Application();
    application.addItem("Main", "Main", null, "pom.xml", true, false, false, true);
    // A bare name has no parent folder, so the main file resolves against the working folder.
    application.filename = "Bare.nex";
    assertEquals(new File("pom.xml").getAbsolutePath(), application.getMainFilename());
  }

  /** A frame with no application keeps the player's display states. */
  @Test
  public void frameWithoutApplicationKeepsPlayerDefaults() throws Exception {
    // An empty application sets no display flags, so the explorer keeps the player's hidden
    // default.
    NEViewer.application = new Application();
    ViewerFrame frame = new ViewerFrame(null);
    frame.initializeDisplayStates();
    assertFalse(find(frame.getContentPane(), PlayerExplorerPanel.class).isVisible());
  }

  /**
   * The licence id stays in force: a missing id, one whose checksum fails and a dated one are
   * trials; a malformed one rejects the file.
   */
  @Test
  public void trialIdsStayTrials() throws Exception {
    CRC32 crc = new CRC32();
    crc.update("TRIAL-240115".getBytes());
    // Built as "TRIAL-240110", then the decimal CRC32 of "TRIAL-240115", then "15", so its
    // checksum matches.
    String dated = "TRIAL-240110" + crc.getValue() + "15";
    for (String id : new String[] {null, "SAMPLE01-2401100002", dated, "AB-12"}) {
      // Replaces the sample's id attribute. Null removes the attribute entirely.
      File nex = sample(" id=\"SAMPLE01-2401100002\"", (id == null) ? "" : " id=\"" + id + "\"");

      Application application = new Application();
      // Only "AB-12" must fail to load.
      assertEquals(id, !"AB-12".equals(id), application.loadFilename(nex.getPath()));
      assertNotEquals(id, Long.MAX_VALUE, application.getID());
      // The == compares references, so only the dated entry must give a positive id.
      assertEquals(id, id == dated, application.getID() > 0);
    }
  }
}
