// Stand-in for the maker's studio extension API (not in this repository): marks an extension of
// the studio's own set. The studio's use of the mark is not known here; the stand-in makes none.
package com.quaveria.elements.open.designer;

public interface DefaultExtension {
}
