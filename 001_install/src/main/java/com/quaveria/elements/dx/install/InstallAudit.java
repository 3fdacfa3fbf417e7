/*
 * One install log record, which toString writes back as id|data|lastModified, the line form
 * InstallReader.parseLog reads.
 */
package com.quaveria.elements.dx.install;

public class InstallAudit {

    public int id;
    public String data;
    public long lastModified;

    public InstallAudit(int id, String data, long lastModified) {
        this.id = id;
        this.data = data;
        this.lastModified = lastModified;
    }

    public String toString() {
        return id + "|" + data + "|" + lastModified;
    }
}
