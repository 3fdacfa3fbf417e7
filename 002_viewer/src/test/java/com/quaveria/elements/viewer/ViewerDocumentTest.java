package com.quaveria.elements.viewer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

public class ViewerDocumentTest extends ViewerTesting {

  /**
   * Opens the unmodified sample, relative to the working folder, and waits for its home item
   * "Welcome".
   */
  ViewerFrame open() throws Exception {
    ViewerFrame frame = start(new File("../stubs/sample-app/Sample.nex"));
    waitFor("the home item", () -> "Welcome".equals(document(frame)));
    return frame;
  }

  /** A trial-published document shows its notice, also when it is the first the start opens. */
  @Test
  public void trialDocumentShowsItsNotice() throws Exception {
    // Started before start, so the notice is answered even if it shows while start is still
    // running.
    Answer notice = answer("Quillmark Studio Runtime", d -> press(d, "Continue"));
    // Points the main item at Trial.ned, so the trial document is the first one opened.
    ViewerFrame frame = start(sample("<property name=\"filename\">Sample.nxp", "<property name=\"filename\">Trial.ned"));
    notice.await();
    waitFor("the trial document", () -> "Trial Document".equals(document(frame)));
  }

  /** A document's open password: a wrong one refuses the document, the right one opens it. */
  @Test
  public void openPasswordIsAskedFor() throws Exception {
    ViewerFrame frame = open();
    menu(frame, "Protected Document");
    answer("Open Document Password", passwords("OK", "wrong")).await();
    // After the wrong password, another dialog with the same title must be answered. Awaiting each
    // answer keeps the two in order.
    answer("Open Document Password", d -> press(d, "OK")).await();
    assertNull(document(frame));
    menu(frame, "Protected Document");
    answer("Open Document Password", passwords("OK", "sample")).await();
    waitFor("the protected document", () -> "Protected Document".equals(document(frame)));
  }

  /** A document locked to another project is refused in this one. */
  @Test
  public void documentOfAnotherProjectIsRefused() throws Exception {
    ViewerFrame frame = open();
    menu(frame, "Locked Document");
    answer("Open Document Error", d -> press(d, "OK")).await();
    assertNull(document(frame));
    // The refused document leaves the open project in place.
    assertNotNull(panel(frame).getProject());
  }
}
