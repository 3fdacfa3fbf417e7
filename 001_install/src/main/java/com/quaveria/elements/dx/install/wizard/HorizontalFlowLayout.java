package com.quaveria.elements.dx.install.wizard;

import java.awt.FlowLayout;

/**
 * Lays components out left to right in a row; the twin of VerticalFlowLayout. The alignment
 * values are FlowLayout's (2 is right aligned).
 */
public class HorizontalFlowLayout extends FlowLayout {

	/**
	 * align takes a FlowLayout constant; hgap and vgap are the pixel gaps between and around
	 * components.
	 */
	public HorizontalFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}
}
