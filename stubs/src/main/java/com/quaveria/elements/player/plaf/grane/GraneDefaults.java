// Stand-in for the maker's player engine (not in this repository): the player's look and feel
// settings, the colours that player windows and dialogs take ("Player.backgroundColor",
// "Player.textColor"). The stand-in has no UI classes of its own.
package com.quaveria.elements.player.plaf.grane;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

public class GraneDefaults {
	public GraneDefaults() {
	}

	public void initClassDefaults(UIDefaults table) {
	}

	public void initComponentDefaults(UIDefaults table) {
		table.put("Player.backgroundColor", new ColorUIResource(new Color(0x2F3A4A)));
		table.put("Player.textColor", new ColorUIResource(Color.white));
	}
}
