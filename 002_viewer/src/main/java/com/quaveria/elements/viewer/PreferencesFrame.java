/*
 * Shows the given settings sorted by key in a two-column table where only the value can be edited.
 * Remove drops the selected row from the table alone; Save replaces the whole settings object with
 * the table's rows and writes it to filename; Cancel or closing the window disposes without
 * touching the settings. The settings object is the caller's, so a save changes it in place.
 */
package com.quaveria.elements.viewer;

import com.quaveria.common.ui.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * The runtime settings dialog: lists the settings, lets the user change a value or remove a
 * setting (removing kiosk.password makes kiosk mode ask for a new password), and saves them to
 * the settings file.
 */
public class PreferencesFrame extends JDialog implements ActionListener {

  /**
   * The caller's settings, cleared and refilled by save.
   */
  protected Properties settings;
  protected String filename;

  protected DefaultTableModel model;
  protected JTable table;
  protected JButton removeButton;
  protected JButton saveButton;
  protected JButton cancelButton;

  public PreferencesFrame(JFrame parent, Properties settings, String filename) {
    super(parent, "Preferences", true);
    this.settings = settings;
    this.filename = filename;

    // Only the value column is editable, so a key can be removed but not renamed.
    model = new DefaultTableModel(new Object[] {"Setting", "Value"}, 0) {
      public boolean isCellEditable(int row, int column) {
        return column == 1;
      }
    };
    // A sorted copy of the keys, so rows come in key order and the live key set is not iterated.
    Iterator keys = new TreeSet(settings.keySet()).iterator();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      model.addRow(new Object[] {key, settings.getProperty(key)});
    }
    table = new JTable(model);
    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new Dimension(420, 160));

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
    buttons.add(removeButton = new JButton("Remove"));
    buttons.add(saveButton = new JButton("Save"));
    buttons.add(cancelButton = new JButton("Cancel"));
    removeButton.addActionListener(this);
    saveButton.addActionListener(this);
    cancelButton.addActionListener(this);

    JPanel content = new JPanel(new BorderLayout(0, 8));
    content.setBorder(new EmptyBorder(10, 10, 10, 10));
    content.add(scroll, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == removeButton) {
      int row = table.getSelectedRow();
      // -1 when no row is selected; then nothing happens.
      if (row != -1)
        model.removeRow(row);
      // Returns so that Remove keeps the dialog open.
      return;
    }
    // A failed save keeps the dialog open with the user's edits; a successful Save and Cancel both
    // fall through to dispose.
    if (e.getSource() == saveButton && !save())
      return;
    dispose();
  }

  /**
   * Puts the table into the settings and writes them; tells the user when the file cannot be
   * written.
   */
  protected boolean save() {
    // Commits a cell still being edited, which would otherwise lose the value just typed.
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();
    // Cleared first so removed rows drop out of the settings.
    settings.clear();
    for (int row = 0; row < model.getRowCount(); row++) {
      Object value = model.getValueAt(row, 1);
      // An empty or null cell is stored as "", since Properties takes no null value.
      settings.setProperty((String)model.getValueAt(row, 0), (value == null) ? "" : value.toString());
    }
    try {
      File file = new File(filename);
      // getParentFile is null for a bare file name; otherwise missing folders are made, as on the
      // first save.
      if (file.getParentFile() != null)
        file.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(file)) {
        settings.store(out, "Runtime Settings");
      }
      return true;
    } catch (Exception ex) {
      MessageBox.showError(this, "Preferences", "The settings cannot be saved to " + filename + ": " + ex.getMessage());
      return false;
    }
  }

}
