// Stand-in for the maker's player engine (not in this repository): the player's look and feel,
// Metal with the GraneDefaults settings.
package com.quaveria.elements.player.plaf.grane;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class GranePlayerLookAndFeel extends MetalLookAndFeel {
	public String getName() {
		return "Grane";
	}

	public String getID() {
		return "Grane";
	}

	public String getDescription() {
		return "The player's look and feel";
	}

	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);
		new GraneDefaults().initClassDefaults(table);
	}

	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);
		new GraneDefaults().initComponentDefaults(table);
	}
}
