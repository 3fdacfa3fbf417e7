// Stand-in for the maker's document model (not in this repository): an element that places a Swing
// component on the page.
package com.quaveria.elements.components;

import com.quaveria.elements.Element;

import javax.swing.JComponent;

public class ComponentElement extends Element {
	protected JComponent component;

	public ComponentElement(String name, JComponent component) {
		super("component", name);
		this.component = component;
	}

	public JComponent getComponent() {
		return component;
	}
}
