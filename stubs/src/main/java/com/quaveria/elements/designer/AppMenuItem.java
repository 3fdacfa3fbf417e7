// Stand-in for the maker's design studio (not in this repository): a menu item whose description
// shows in the studio's status pane while the item is armed.
package com.quaveria.elements.designer;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AppMenuItem extends JMenuItem implements ChangeListener {
	protected String description;
	protected boolean armed;

	public AppMenuItem(String text) {
		super(text);
		addChangeListener(this);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void stateChanged(ChangeEvent e) {
		DesignFrame designFrame = Designer.getDesignFrame();
		if(designFrame == null || isArmed() == armed)
			return;
		armed = isArmed();
		designFrame.setStatusText(armed ? description : null);
	}
}
