// Stand-in for the maker's design studio (not in this repository): the element plugins the
// studio was given.
package com.quaveria.elements.designer;

import com.quaveria.elements.open.ElementPlugin;

import java.util.ArrayList;

public class PluginHandler {
	protected ArrayList plugins = new ArrayList();

	public void addPlugin(ElementPlugin plugin) {
		plugins.add(plugin);
	}

	/**
	 * The plugin of that name, or null.
	 */
	public ElementPlugin getPluginByName(String name) {
		for(int i = 0; i < plugins.size(); i++) {
			ElementPlugin plugin = (ElementPlugin)plugins.get(i);
			if(plugin.getName().equals(name))
				return plugin;
		}
		return null;
	}
}
