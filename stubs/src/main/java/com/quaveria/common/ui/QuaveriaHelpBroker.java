// Stand-in for the maker's common UI library (not in this repository): the studio's help broker,
// a JavaHelp broker on the studio's help set; setCurrentID(id) and getCurrentURL() give the page
// of a help id.
package com.quaveria.common.ui;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;

public class QuaveriaHelpBroker extends DefaultHelpBroker {
	public QuaveriaHelpBroker(HelpSet helpSet) {
		super(helpSet);
	}
}
