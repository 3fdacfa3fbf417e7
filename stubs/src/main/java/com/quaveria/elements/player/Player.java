// Stand-in for the maker's player engine (not in this repository): the window or dialog that
// holds a PlayerPanel.
package com.quaveria.elements.player;

import java.awt.Rectangle;

public interface Player {
	public Rectangle getBounds();
}
