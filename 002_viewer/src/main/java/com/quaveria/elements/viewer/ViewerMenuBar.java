package com.quaveria.elements.viewer;

import com.quaveria.elements.player.PlayerMenu;
import com.quaveria.elements.player.PlayerPanel;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The viewer's menu bar.
 */
public class ViewerMenuBar extends PlayerMenu {

  public ViewerMenuBar(PlayerPanel panel) {
    super(panel);

    JMenu file = new JMenu("File");
    JMenuItem exit = new JMenuItem("Exit");
    exit.addActionListener(e -> exit());
    file.add(exit);
    add(file);
  }

  /**
   * Closes the window as its close button does.
   */
  protected void exit() {
    if (panel.getPlayer() instanceof Window) {
      Window window = (Window)panel.getPlayer();
      window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
  }

}
