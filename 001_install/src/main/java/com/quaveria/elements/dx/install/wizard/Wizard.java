package com.quaveria.elements.dx.install.wizard;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 *	Wizard is an object that creates a CardLayout that represents the main wizard panel.
 *	When this object is created, it initializes the CardLayout and ensures that
 *		all WizardPanels that are added to the container are managed by the CardLayout.
 */

public class Wizard extends JPanel {
	/**
	 *	The CardLayout manager for the WizardContainer.
	 */
	protected CardLayout cardLayout;
	/**
	 * Listeners are stored in the Swing pair format, a class key followed by the listener, so
	 * fireWizardEvent reads the array two slots at a time.
	 */
	private EventListenerList listenerList = new EventListenerList();

	/**
	 *	Common action listeners for adapting to button events in the WizardPanel's.
	 */
	protected ActionListener previousListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			previous();
		}
	};
	protected ActionListener nextListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			next();
		}
	};
	protected ActionListener customListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			custom();
		}
	};
	protected ActionListener finishListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			finish();
		}
	};
	protected ActionListener cancelListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	};
	protected ActionListener helpListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			help();
		}
	};

	/**
	 *	Constructs a WizardContainer.
	 *	Prepares a CardLayout manager to display only one panel to the user
	 *		at a time.
	 */

	public Wizard() {
		// create the layout manager for the main panel
		cardLayout = new CardLayout();
		// set the layout that is contained by this wizard container
		setLayout(cardLayout);
		// add the chicken-pecker
		addContainerListener(new PanelListener());
	}

	/**
	 *	Shows the panel that was previously given a name.
	 */

	public void show(String name) {
		// show it
		cardLayout.show(this, name);
	}

	/**
	 *	Shows the first panel.
	 */

	public void first( ) {
		// show it
		cardLayout.first(this);
	}

	/**
	 *	Shows the last panel.
	 */

	public void last() {
		// show it
		cardLayout.last(this);
	}

	/**
	 *	Shows the next panel.
	 */

	public boolean next() {
		// Every child is cast to WizardPanel, so any other component added with a constraint
		// through add(Component, Object) makes this loop throw a ClassCastException.
		boolean lastPanel = false;
		WizardPanel currentPanel = null;
		WizardPanel nextPanel = null;
		// we will wrap around if this is last compnent.
		for( int i = 0, size = getComponentCount(); i < size; i++ ) {
			// The visible child is the card CardLayout is showing; if none is visible, both panels
			// stay null and the event still fires with nulls.
			WizardPanel panel = (WizardPanel) getComponent( i );
			// current panel?
			if( panel.isVisible() ) {
				currentPanel = panel;
				// last panel?
				if( i == size - 1 ) {
					// With three panels and the third showing, lastPanel is true and nextPanel
					// wraps to index 0, so lastEnabled is passed as false.
					lastPanel = true;
					// yep. need to wrap around back to the first.
					// display the top panel indead of this one.
					nextPanel = (WizardPanel) getComponent( 0 );
				} else {
					// set the next one
					nextPanel = (WizardPanel) getComponent( i + 1 );
				}
				// no need to continue looping
				break;
			}
		}
		// send out the event to all listeners, if there are any
		WizardEvent event = new WizardEvent( this, WizardEvent.BEFORE_NEXT, currentPanel, nextPanel, lastPanel, !lastPanel );
		// Listeners may veto the move or change the target panel on this event before anything is
		// shown.
		fireWizardEvent( event );
		// are they still allowing the event to occur?
		if( !event.isAllowed() ) return false;
		// did they want to show another panel?
		if( nextPanel != event.getNextPanel() ) {
			// yep, show that one
			cardLayout.show(this, event.getNextPanel().getName());
		} else {
			// nope, no swapping to do with this panel, just use next
			cardLayout.next(this);
		}
		// didn't cancel
		event.type = WizardEvent.AFTER_NEXT;
		// The same event object is reused for the after-notification, so listeners see any panel a
		// before-listener substituted.
		fireWizardEvent( event );

		return true;
	}

	/**
	 *	Shows the previous panel.
	 */

	public boolean previous() {
		// wrap around?
		boolean wrapAround = false;
		// last panel?
		boolean lastPanel = false;
		// current panel
		WizardPanel currentPanel = null;
		// prev panel
		WizardPanel prevPanel = null;
		// we will wrap around if this is first component.
		for(int i = 0, size = getComponentCount(); i < size; i++) {
			// This has the same cast rule as next(): every child must be a WizardPanel.
			WizardPanel panel = (WizardPanel)getComponent(i);
			// current panel?
			if( panel.isVisible() ) {
				currentPanel = panel;
				// last panel?
				lastPanel = i == size - 1;
				// On the first panel the previous panel wraps to index size - 1, and lastEnabled
				// is passed as false.
				if( i == 0 ) {
					// yep. need to wrap around back to the last.
					// display the last panel instead of this one.
					prevPanel = (WizardPanel)getComponent(size - 1);
					wrapAround = true;
				} else {
					// set the previous one
					prevPanel = (WizardPanel)getComponent(i - 1);
					wrapAround = false;
				}
				// get out of the loop, we already found out what we need.
				break;
			}
		}
		// send out the event to all listeners, if there are any
		WizardEvent event = new WizardEvent(this, WizardEvent.BEFORE_PREVIOUS, currentPanel, prevPanel, lastPanel, !wrapAround );
		// BEFORE_PREVIOUS goes to beforePrevious, where listeners may veto or redirect just as in next().
		fireWizardEvent( event );
		// are they still allowing the event to occur?
		if( !event.isAllowed() ) return false;
		// did they want to show another panel?
		if( prevPanel != event.getNextPanel() ) {
			// yep
			cardLayout.show(this, event.getNextPanel().getName());
		} else {
			// nope, no swapping to do with this panel, just use previous
			cardLayout.previous(this);
		}
		// didn't cancel
		event.type = WizardEvent.AFTER_PREVIOUS;
		// AFTER_PREVIOUS is the afterPrevious notification, sent only when the move was not vetoed.
		fireWizardEvent( event );
		return true;
	}

	/**
	 *	Custom button was pressed.
	 */
	public void custom() {
		WizardPanel currentPanel = getCurrentPanel();
		// The result is ignored, so a listener veto on the custom or help action has no effect
		// here.
		fireWizardEvent( WizardEvent.CUSTOM, currentPanel, null, isLastPanel( currentPanel ), true );
	}

	/**
	 *	Finish button was pressed.
	 */
	public boolean finish() {
		WizardPanel currentPanel = getCurrentPanel();
		// This returns false only when a listener vetoed; with no listeners registered it returns
		// true.
		return fireWizardEvent( WizardEvent.FINISHED, currentPanel, null, isLastPanel( currentPanel ), true );
	}

	/**
	 *	Cancel button was pressed.
	 */
	public boolean cancel() {
		WizardPanel currentPanel = getCurrentPanel();
		return fireWizardEvent( WizardEvent.CANCELED, currentPanel, null, isLastPanel( currentPanel ), true );
	}

	/**
	 *	Help button was pressed.
	 */
	public void help() {
		WizardPanel currentPanel = getCurrentPanel();
		fireWizardEvent( WizardEvent.HELP, currentPanel, null, isLastPanel( currentPanel ), true );
	}

	/**
	 *	Returns true if the supplied wizard panel represents the last panel in the stack.
	 */

	public boolean isLastPanel(WizardPanel panel) {
		// With no children, getComponent(-1) throws an exception rather than returning false.
		return panel == getComponent(getComponentCount() - 1);
	}

	/**
	 * Gets the current panel
	 */
	protected WizardPanel getCurrentPanel()
	{
		for (int i = 0, size = getComponentCount(); i < size; i++) {
			WizardPanel panel = (WizardPanel)getComponent(i);
			if (panel.isVisible()) {
				return panel;
			}
		}
		// A null return reaches custom, finish, cancel and help, and those methods pass it on to
		// isLastPanel and to the event.
		return null;
	}


	/**
	 * Overriden from default <code>Container</code>
	 * implementation
	 * @param comp  the component to be added
	 */
	public Component add(Component comp) {
		// Panels are registered under their ID, so show(name) and the listener redirect in next()
		// and previous() depend on getName() agreeing with getID().
		if (comp instanceof WizardPanel) {
			add(comp, ((WizardPanel) comp).getID());
			// Anything other than a WizardPanel is silently dropped and null is returned.
			return comp;
		} else
			return null;
	}

	/**
	 * Adds a <code>WizardListener</code> to the
	 * <code>Wizard</code>.
	 *
	 * @param listener a <code>WizardListener</code>
	 */
	public void addWizardListener(WizardListener listener) {
		// The listener class is the key that fireWizardEvent compares by reference.
		listenerList.add(WizardListener.class, listener);
	}

	/**
	 * Removes a <code>WizardListener</code> from the
	 * <code>Wizard</code>.
	 *
	 * @param listener a <code>WizardListener</code>
	 */
	public void removeWizardListener(WizardListener listener) {
		listenerList.remove(WizardListener.class, listener);
	}

	/**
	 * Returns <code>true</code> if any <code>WizardListener</code>s are
	 * registered.
	 *
	 * @return <code>true</code> if any <code>WizardListener</code>s are
	 *	registered.
	 */
	public boolean hasWizardListeners() {
		return (listenerList.getListenerCount(WizardListener.class) > 0);
	}

	/**
	 * Notifies all registered listeners.
	 *
	 * @param type the type of the event
	 * @see #addWizardListener
	 */
	public boolean fireWizardEvent(int type, WizardPanel currentPanel, WizardPanel nextPanel, boolean lastPanel, boolean lastEnabled) {
		boolean notifyAllowed = true;
		// With no listeners, no event is built and the action counts as allowed.
		if (hasWizardListeners()) {
			WizardEvent ev = new WizardEvent(this, type, currentPanel, nextPanel, lastPanel, lastEnabled);
			fireWizardEvent(ev);
			notifyAllowed = ev.isAllowed();
		}

		return notifyAllowed;
	}

	/**
	 * Notifies all registered listeners.
	 *
	 * @param event a <code>WizardEvent</code>
	 * @see #addWizardListener
	 */
	public void fireWizardEvent(WizardEvent event) {
		Object[] listeners = listenerList.getListenerList();
		// The list is walked from the end, so the most recently added listener is notified first.
		for (int i = listeners.length - 2; i >= 0; i -=2) {
			if (listeners[i] == WizardListener.class) {
				switch (event.getType()) {
					// The type codes are 1 and 2 for before and after next, 3 and 4 for before and
					// after previous, 5 finish, 6 cancel, 7 help and 8 custom. Any other code is
					// ignored.
					case WizardEvent.BEFORE_NEXT :
						((WizardListener)listeners[i + 1]).beforeNext(event);
						break;
					case WizardEvent.AFTER_NEXT :
						((WizardListener)listeners[i + 1]).afterNext(event);
						break;
					case WizardEvent.BEFORE_PREVIOUS :
						((WizardListener)listeners[i + 1]).beforePrevious(event);
						break;
					case WizardEvent.AFTER_PREVIOUS :
						((WizardListener)listeners[i + 1]).afterPrevious(event);
						break;
					case WizardEvent.FINISHED :
						((WizardListener)listeners[i + 1]).finished(event);
						break;
					case WizardEvent.CANCELED :
						((WizardListener)listeners[i + 1]).canceled(event);
						break;
					case WizardEvent.HELP :
						((WizardListener)listeners[i + 1]).help(event);
						break;
					case WizardEvent.CUSTOM :
						((WizardListener)listeners[i + 1]).custom(event);
				}
			}
		}
	}

	/**
	 *	Listens to the WizardContainer in order to add action listeners to the
	 *	buttons in the WizardPanel's that are added and vice-versa.
	 */

 	class PanelListener implements ContainerListener {
		/**
		 *	Add action listeners to added components.
		 */

		public void componentAdded(ContainerEvent evt) {
			// chicken-check to make sure its a panel
			if( evt.getChild() instanceof WizardPanel ) {
				// Buttons are looked up at the moment of adding; a button a panel creates later
				// never gets a listener.
				WizardPanel panel = (WizardPanel)evt.getChild();
				// next button
				AbstractButton button =  panel.getNextButton();
				if ( button != null ) {
					button.addActionListener( nextListener );
				}
				// previous button
				button =  panel.getPreviousButton();
				if ( button != null ) {
					button.addActionListener( previousListener );
				}
				// custom button
				button = panel.getCustomButton();
				if ( button != null ) {
					button.addActionListener( customListener );
				}
				// finish button
				button = panel.getFinishButton();
				if ( button != null ) {
					button.addActionListener( finishListener );
				}
				// cancel button
				button =  panel.getCancelButton();
				if ( button != null ) {
					button.addActionListener( cancelListener );
				}
				// help button
				button =  panel.getHelpButton();
				if ( button != null ) {
					button.addActionListener( helpListener );
				}
			}
		}

		/**
		 *	Remove action listeners from removed components.
		 */

		public void componentRemoved(ContainerEvent evt) {
			// chicken-check to make sure its a panel
			if( evt.getChild() instanceof WizardPanel ) {
				// Removal asks the panel for its buttons again, so if a panel swapped a button
				// while added, the old button keeps its listener.
				WizardPanel panel = (WizardPanel)evt.getChild();
				// next button
				AbstractButton button =  panel.getNextButton();
				if ( button != null ) {
					button.removeActionListener( nextListener );
				}
				// previous button
				button =  panel.getPreviousButton();
				if ( button != null ) {
					button.removeActionListener( previousListener );
				}
				// custom button
				button =  panel.getCustomButton();
				if ( button != null ) {
					button.removeActionListener( customListener );
				}
				// finish button
				button =  panel.getFinishButton();
				if ( button != null ) {
					button.removeActionListener( finishListener );
				}
				button =  panel.getCancelButton();
				// cancel button
				if ( button != null ) {
					button.removeActionListener( cancelListener );
				}
				button =  panel.getHelpButton();
				// help button
				if ( button != null ) {
					button.removeActionListener( helpListener );
				}
			}
		}
  	}
}
