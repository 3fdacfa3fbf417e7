// Stand-in for the maker's design studio (not in this repository): a menu of the studio's menu
// bar. Each time it opens (menuSelected) it brings its extension items up to date.
package com.quaveria.elements.designer;

import com.quaveria.elements.open.designer.ExtensionItem;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class AppMenu extends JMenu implements MenuListener {
	protected DesignFrame designFrame;

	public AppMenu(String text, DesignFrame designFrame) {
		super(text);
		this.designFrame = designFrame;
		addMenuListener(this);
	}

	/**
	 * @param e the event, or null when called directly
	 */
	public void menuSelected(MenuEvent e) {
		Component[] items = getMenuComponents();
		for(int i = 0; i < items.length; i++) {
			if(items[i] instanceof ExtensionItem)
				((ExtensionItem)items[i]).update(designFrame);
		}
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}
}
