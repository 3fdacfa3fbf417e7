// Stand-in for the maker's element plugin API (not in this repository): a plugin that adds an
// element type to the studio. The elements it makes carry its name in their "plugin" property.
package com.quaveria.elements.open;

import java.net.URL;

public interface ElementPlugin {
	/**
	 * The name the studio knows the plugin by.
	 */
	public String getName();

	/**
	 * The plugin's help file, or null when it has no help.
	 */
	public String getHelpFilename();

	/**
	 * The page of the plugin's help about its element.
	 */
	public URL getHelpTopic();
}
