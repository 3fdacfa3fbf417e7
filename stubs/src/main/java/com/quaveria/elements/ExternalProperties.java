// Stand-in for the maker's document model (not in this repository): implemented by elements (or their
// components) that use files outside the document.
package com.quaveria.elements;

import java.util.ArrayList;

public interface ExternalProperties {
	/**
	 * The files used, as a list of ExternalFilename.
	 */
	public ArrayList getExternalFilenames();
}
