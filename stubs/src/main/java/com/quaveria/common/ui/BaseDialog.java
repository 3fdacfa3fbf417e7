// Stand-in for the maker's common UI library (not in this repository): a dialog with a body
// area and a button strip below it. getContentPane() (and so add/setLayout on the dialog) gives
// the body; getButtonPane() gives the strip.
package com.quaveria.common.ui;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BaseDialog extends JDialog {
	protected JPanel bodyPane;
	protected JPanel buttonPane;

	public BaseDialog(JFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		Container root = super.getContentPane();
		root.setLayout(new BorderLayout());

		JPanel body = new JPanel();
		body.setBorder(new EmptyBorder(10, 10, 10, 10));
		root.add(body, BorderLayout.CENTER);

		buttonPane = new JPanel();
		buttonPane.setBorder(new EmptyBorder(0, 10, 10, 10));
		root.add(buttonPane, BorderLayout.SOUTH);

		// set last: from here on getContentPane() answers the body
		bodyPane = body;
	}

	/**
	 * The body area, apart from the button strip.
	 */
	public Container getContentPane() {
		if(bodyPane == null)
			return super.getContentPane();
		return bodyPane;
	}

	public JPanel getButtonPane() {
		return buttonPane;
	}
}
