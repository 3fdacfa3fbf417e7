// Stand-in for the maker's studio extension API (not in this repository): a menu item that runs
// an extension; its AppMenu brings it up to date each time the menu opens.
package com.quaveria.elements.open.designer;

import com.quaveria.elements.designer.DesignFrame;

public interface ExtensionItem {
	public void update(DesignFrame designFrame);
}
