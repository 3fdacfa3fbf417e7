// Stand-in for the maker's studio extension API (not in this repository): what a studio
// extension answers to. The studio creates it with its no-argument constructor, calls isValid,
// then initialize; execute runs it (from its menu item, or at start when isAutoExecute is true).
package com.quaveria.elements.open.designer;

import com.quaveria.elements.designer.DesignFrame;

public interface StudioExtension {
	/**
	 * Whether the extension can run in this studio; false keeps it unloaded.
	 *
	 * @param productID the studio's product id, "NES"
	 * @param productVersion the studio's version, e.g. "100" for 1.0
	 */
	public boolean isValid(DesignFrame designFrame, String productID, String productVersion);

	/**
	 * Called once, after isValid.
	 */
	public void initialize(DesignFrame designFrame);

	/**
	 * Whether the extension can be run in the frame now (its menu item is enabled to match).
	 */
	public boolean isAvailable(DesignFrame designFrame);

	public void execute(DesignFrame designFrame);

	public void abort(DesignFrame designFrame);

	/**
	 * Whether the studio runs execute by itself at start.
	 */
	public boolean isAutoExecute();
}
