// Stand-in for the maker's active elements (not in this repository): an animation, an element
// that plays a sequence over time; it plays on its own when its "autoPlay" property is "true".
package com.quaveria.elements.active.animation;

import com.quaveria.elements.Element;
import com.quaveria.elements.ElementRunnable;

public class SequenceElement extends Element implements ElementRunnable {
	protected boolean playing;

	public SequenceElement(String name) {
		super("sequence", name);
	}

	public void initialize() {
		playing = false;
	}

	public boolean isAutoPlay() {
		return "true".equals(getProperty("autoPlay"));
	}

	public void moveToStart() {
		playing = false;
	}

	public void start() {
		playing = true;
	}

	public void abort() {
		playing = false;
	}
}
