// Stand-in for the maker's player engine (not in this repository): a file that is neither a
// document nor media by its name, opened as a document when its content is one (in the
// stand-ins' document format, see DocumentReader).
package com.quaveria.elements.player;

import com.quaveria.elements.Document;
import com.quaveria.elements.DocumentReader;

import java.io.File;

public class ExternalDocument extends Document {
	protected boolean valid;

	public ExternalDocument(String filename) {
		super(new File(filename).getAbsolutePath());
		try {
			Document read = new DocumentReader(new File(filename)).parse();
			setVersion(read.getVersion());
			setProperty("ambientOpen", read.getProperty("ambientOpen"));
			setProperty("ambientID", read.getProperty("ambientID"));
			pageHandler = read.getPageHandler();
			valid = true;
		}
		catch(Exception e) {
			valid = false;
		}
	}

	/**
	 * Whether the file is a document the player can show.
	 */
	public boolean isValid() {
		return valid;
	}
}
