// Stand-in for the maker's player engine (not in this repository): the player settings a
// document carries (its "playerSettings" property), such as "fullView". Every setting is off
// until it is selected.
package com.quaveria.elements.player;

import java.util.HashSet;

public class PlayerProperties {
	protected HashSet selected = new HashSet();

	public PlayerProperties() {
	}

	public boolean getSelected(String name) {
		return selected.contains(name);
	}
}
