package com.quaveria.elements.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Round trips an application through ApplicationWriter and Application.loadFilename.
 */
public class ApplicationWriterTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /** Two items written read back as two, each with its own name and flags, registration included. */
  @Test
  public void twoItemsReadBackAsTwo() throws Exception {
    Application application = new Application();
    application.setProperty(Application.APPTITLE, "Written");
    application.addItem("Main", "Atlas", "The main project", "Main.nxp", true, false, false, true);
    application.addItem("Register", "Register", null, "Register.ned", false, true, false, false);
    File file = new File(temp.getRoot(), "Written.nex");
    // a trial id: a family id of other than seven characters, counted 1
    assertTrue(new ApplicationWriter(file.getPath()).write(application, "TEST", 1));

    Application read = new Application();
    assertTrue(read.loadFilename(file.getPath()));
    // The id must read back as other than Long.MAX_VALUE, as trialIdsStayTrials also requires of
    // every accepted id.
    assertNotEquals(Long.MAX_VALUE, read.getID());
    // Items read back in the order they were written: Main at 0, Register at 1.
    assertEquals(2, read.getItems().size());
    Application.Item main = (Application.Item)read.getItems().get(0);
    Application.Item register = (Application.Item)read.getItems().get(1);
    assertEquals("Main", main.name);
    assertEquals("Register", register.name);
    assertEquals("Main.nxp", main.getFilename());
    assertTrue(main.isAutoOpen());
    assertFalse(main.isRegistrationTopic());
    assertEquals("Register.ned", register.getFilename());
    assertTrue(register.isRegistrationTopic());
    assertTrue(register.isHidden());
    assertFalse(register.isAutoOpen());
  }

  /** A file that cannot be written is reported to the caller, not taken as saved. */
  @Test
  public void unwritableFileIsReported() throws Exception {
    Application application = new Application();
    application.addItem("Main", "Main", null, "Main.nxp", true, false, false, true);
    // The parent of this path is a regular file, so nothing can be written there. write must
    // return false rather than throw, since a throw would fail the test.
    File file = new File(temp.newFile("notAFolder"), "Written.nex");
    assertFalse(new ApplicationWriter(file.getPath()).write(application, "TEST", 1));
  }
}
