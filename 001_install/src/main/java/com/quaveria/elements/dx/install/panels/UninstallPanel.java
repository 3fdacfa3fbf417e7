/*
 * Runs the install handler's actions behind a progress label and bar, then moves the wizard on
 * when they complete. panelExecute registers this panel as the handler's progress monitor and
 * starts an ActionRunner and a 50 ms Swing timer. Progress reports arrive in updateProgress and
 * are forwarded to the runner, and each timer tick copies the runner's message and value into the
 * label and bar on the event thread. Once the runner reports done, the timer stops;
 * actionCompleted then calls next() on the enclosing frame's wizard.
 */
package com.quaveria.elements.dx.install.panels;

import com.quaveria.elements.dx.install.InstallUtilities;
import com.quaveria.elements.dx.install.ProgressMonitor;
import com.quaveria.elements.dx.install.actions.ActionMonitor;
import com.quaveria.elements.dx.install.actions.ActionRunner;
import com.quaveria.elements.dx.install.wizard.VerticalFlowLayout;
import com.quaveria.elements.dx.install.wizard.WizardFrame;
import com.quaveria.elements.dx.install.wizard.WizardHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class UninstallPanel extends TextPanel implements ActionListener, ActionMonitor, ProgressMonitor
{
	protected JLabel progressLabel;
	/**
	 * Declared as JComponent because it holds either a JProgressBar or a Progress; actionPerformed
	 * casts it back using the same isMac() test that chose it.
	 */
	protected JComponent progressBar;
	/**
	 * Created only by panelExecute; actionPerformed and updateProgress dereference it, so neither
	 * may run before panelExecute.
	 */
	protected ActionRunner runner;
	protected Timer timer;

	public UninstallPanel()
	{
		// The no-argument constructor uses panel id 8.
		super(8);
	}

	public UninstallPanel(int id)
	{
		super(id);
	}

	public void initializePanel(WizardHandler wizard)
	{
		initializePanel(0);

		wizard.getInstallHandler().getActionHandler();
	}

	public void initializePanel(int value)
	{
		// Lay out the contents vertically.
		getContentPane().setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE, 0, 5));

		// The progress label.
		progressLabel = new JLabel();
		progressLabel.setForeground(getForeground());
		getContentPane().add(progressLabel);

		Font labelFont = UIManager.getFont("Installer.contentFont");
		if (labelFont != null)
			progressLabel.setFont(labelFont);

		// Which progress bar should we use?
		if (InstallUtilities.isMac())
		{
			// Create the progress bar.
			JProgressBar bar = new JProgressBar();
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setValue(value);

			progressBar = bar;
		}
		else
		{
			// Create the progress bar.
			Progress bar = new Progress(this);
			Color foreground = UIManager.getColor("Installer.progressForeground");
			if (foreground != null)
				bar.setForeground(foreground);
			else
				bar.setForeground(SystemColor.activeCaption);
			bar.setValue(value);

			progressBar = bar;
		}
		getContentPane().add(progressBar);

		getContentPane().invalidate();
		getContentPane().validate();
	}

	public void panelExecute(WizardHandler wizard)
	{
		// Start the action runner.
		wizard.getInstallHandler().getActionHandler().setProgressMonitor(this);
		runner = new ActionRunner(wizard.getInstallHandler().getActionHandler(), this, false);
		timer = new Timer(50, this);
		runner.go();

		// Start the GUI update timer.
		timer.start();
	}

	public void actionPerformed(ActionEvent event)
	{
		// Update the label.
		progressLabel.setText(runner.getMessage());

		// Update the progress bar.
		int value = runner.getCurrent();

		if (InstallUtilities.isMac())
		{
			JProgressBar bar = (JProgressBar) progressBar;
			if (bar.getValue() != value)
				bar.setValue(value);
		}
		else
		{
			Progress bar = (Progress) progressBar;
			// Only a changed value is written, because each setValue repaints the component; this
			// avoids a repaint on every 50 ms tick when nothing has moved.
			if (bar.getValue() != value)
				bar.setValue(value);
		}

		// Have we finished?
		if (runner.done())
		{
			// Polling ends here, and the label and bar keep the last values they read.
			timer.stop();
		}
	}

	public void updateProgress(String message, int percent)
	{
		runner.updateProgress(message, percent);
	}

	public void actionCompleted()
	{
		// getWindowAncestor returns null when the panel is not inside a window, and then nothing
		// happens; the cast assumes that the window is a WizardFrame.
		WizardFrame frame = (WizardFrame) SwingUtilities.getWindowAncestor(this);
		if (frame != null)
			frame.getWizard().next();
	}

	/**
	 * Draws a sunken one-pixel frame and fills the inside in proportion to value, using the
	 * foreground colour.
	 */
	static class Progress extends JComponent
	{
		private final UninstallPanel owner;
		protected int minimum;
		protected int maximum;
		protected int value;
		protected Color highlightColor;
		protected Color shadowColor;

		Progress(UninstallPanel owner)
		{
			this.owner = owner;
			minimum = 0;
			maximum = 100;
			value = 0;
			highlightColor = null;
			shadowColor = null;
		}

		public void setMinimum(int minimum)
		{
			this.minimum = minimum;
			repaint();
		}

		public void setMaximum(int maximum)
		{
			this.maximum = maximum;
			repaint();
		}

		public int getValue()
		{
			return value;
		}

		public void setValue(int value)
		{
			this.value = value;
			repaint();
		}

		public void paint(Graphics g)
		{
			Dimension size = getSize();

			g.setColor(getBackground());
			g.fillRect(0, 0, size.width, size.height);

			// The frame colours are computed once, at the first paint, from the owning panel's
			// background, so later background changes do not affect them.
			if (highlightColor == null)
			{
				Color background = owner.getBackground();
				highlightColor = background.brighter();
				shadowColor = background.darker();
			}

			g.setColor(shadowColor);
			g.drawLine(0, 0, size.width - 1, 0);
			g.drawLine(0, 0, 0, size.height - 1);
			g.setColor(highlightColor);
			g.drawLine(size.width - 1, 1, size.width - 1, size.height - 1);
			g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);

			// Fill the bar.
			int range = maximum - minimum;
			if (range > 0)
			{
				// Nothing is filled at the minimum, and the range > 0 test avoids dividing by
				// zero.
				if (value != minimum)
				{
					// The fill starts 2 pixels in, leaving the frame and a one-pixel gap. For
					// example, a 204-pixel-wide bar at value 50 in 0..100 fills (200 * 50) / 100 =
					// 100 pixels.
					int width = ((size.width - 4) * value) / range;
					g.setColor(getForeground());
					g.fillRect(2, 2, width, size.height - 4);
				}
			}
		}

		public Dimension getPreferredSize()
		{
			return new Dimension(20, 16);
		}
	}
}
