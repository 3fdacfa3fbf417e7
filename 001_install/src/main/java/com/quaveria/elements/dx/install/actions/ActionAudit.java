/*
 * Collects install audit records in the order they are added and renders each one as an
 * "id|data|lastModified" line, either as a string or onto a writer. ActionHandler.auditMkdirs, for
 * example, adds records whose data is "1," plus a directory path, with lastModified set to -1.
 */
package com.quaveria.elements.dx.install.actions;

import java.io.BufferedWriter;
import java.util.ArrayList;

public class ActionAudit {
  protected ArrayList actions = null;

  public ActionAudit() {
    actions = new ArrayList();
  }

  public void audit(int id, String audit, long lastModified) {
    actions.add(new Audit(id, audit, lastModified));
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    int c = actions.size();
    for (int i = 0; i < c; i++) {
      buf.append(actions.get(i).toString());
      buf.append("\n");
    }
    return buf.toString();
  }
  
  /**
   * Writes the same lines as toString. Any exception ends the loop and is dropped, so the method
   * returns normally; the writer is neither flushed nor closed here.
   */
  public void write(BufferedWriter writer) {
    try {
      int c = actions.size();
      for (int i = 0; i < c; i++) {
        String s = actions.get(i).toString();
        writer.write(s, 0, s.length());
        writer.write('\n');
      }
    } catch (Exception e) {}
  }

  class Audit {
    public int id;
    public String data;
    public long lastModified;

    public Audit(int id, String data, long lastModified) {
      this.id = id;
      this.data = data;
      this.lastModified = lastModified;
    }

    public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(id);
      buf.append("|");
      buf.append(data);
      buf.append("|");
      buf.append(lastModified);
      return buf.toString();
    }
  }
}
