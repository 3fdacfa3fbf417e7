// Stand-in for the maker's player engine (not in this repository): finds the player's extensions,
// the .jar files in the extensions folder. The stand-in loads no extension code.
package com.quaveria.elements.player.open;

import com.quaveria.elements.player.PlayerPanel;

import java.io.File;
import java.util.ArrayList;

public class PluginHandler {
	protected PlayerPanel panel;
	protected ArrayList plugins = new ArrayList();

	public PluginHandler(PlayerPanel panel, String extensionsPath) {
		this.panel = panel;
		File[] files = new File(extensionsPath).listFiles();
		for(int i = 0; files != null && i < files.length; i++) {
			if(files[i].getName().toLowerCase().endsWith(".jar"))
				plugins.add(files[i]);
		}
	}
}
