// Stand-in for the maker's document model (not in this repository): walks elements depth first: each
// element is returned, and a group's children follow the group itself.
package com.quaveria.elements;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

public class ElementIterator implements Iterator {
	protected Stack iterators = new Stack();

	/**
	 * @param elements an iterator over Element objects, e.g. ElementHandler.getElements().iterator()
	 */
	public ElementIterator(Iterator elements) {
		iterators.push(elements);
	}

	public boolean hasNext() {
		while(!iterators.isEmpty()) {
			if(((Iterator)iterators.peek()).hasNext())
				return true;
			iterators.pop();
		}
		return false;
	}

	public Object next() {
		if(!hasNext())
			throw new NoSuchElementException();
		Object next = ((Iterator)iterators.peek()).next();
		if(next instanceof GroupElement)
			iterators.push(((GroupElement)next).getElements().iterator());
		return next;
	}

	public void remove() {
		throw new UnsupportedOperationException("ElementIterator is read-only");
	}
}
