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

/**
 * This panel is responsible for running the actions
 *
 */
public class InstallPanel extends TextPanel implements ActionListener, ActionMonitor, ProgressMonitor
{
	protected JLabel progressLabel;
	protected JComponent progressBar;

	protected ActionRunner runner;
	protected Timer timer;


	// Constructors ------------------------------------------------------------

	/**
	 * Constructor
	 */
	public InstallPanel() {
		// The no-argument form fixes the panel ID at 8.
		super(8);
	}

	/**
	 * Constructor
	 */
	public InstallPanel(int id) {
		super(id);
	}


	// Implementation ----------------------------------------------------------

	/**
	 * Method to initialize the panel
	 *
	 * @param handler an instance of WizardHandler
	 */
	public void initializePanel(WizardHandler handler) {
		initializePanel(0);
		// The returned action handler is not used here.
		handler.getInstallHandler().getActionHandler();
	}

	/**
	 * Method to initialize the panel
	 *
	 * @param initialProgress the initial progress value
	 */
	public void initializePanel(int initialProgress) {
		this.getContentPane().setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE, 0, 5));

		this.progressLabel = new JLabel();
		this.progressLabel.setForeground(this.getForeground());
		this.getContentPane().add(this.progressLabel);

		Font font = UIManager.getFont("Installer.contentFont");

		if (font != null)
			this.progressLabel.setFont(font);

		// The native progress bar is used on the Mac; other platforms use the custom painted
		// Progress component.
		if (InstallUtilities.isMac()) {
			JProgressBar progress = new JProgressBar();
			progress.setMinimum(0);
			progress.setMaximum(100);
			progress.setValue(initialProgress);

			this.progressBar = progress;
		} else {
			Progress progress = new Progress(this);
			Color color = UIManager.getColor("Installer.progressForeground");

			if (color != null)
				progress.setForeground(color);
			else
				progress.setForeground(SystemColor.activeCaption);

			progress.setValue(initialProgress);
			this.progressBar = progress;
		}

		this.getContentPane().add(this.progressBar);

		this.getContentPane().invalidate();
		this.getContentPane().validate();
	}

	/**
	 * Method to handle processing by the panel.
	 *
	 * @param handler an instance of WizardHandler
	 */
	public void panelExecute(WizardHandler handler) {
		// The monitor must be registered before the runner starts, so early progress reaches this
		// panel.
		handler.getInstallHandler().getActionHandler().setProgressMonitor(this);
		this.runner = new ActionRunner(handler.getInstallHandler().getActionHandler(), this, true);
		// The timer polls the runner every 50 ms on the Swing thread; the runner's work does not
		// touch the widgets directly.
		this.timer = new Timer(50, this);

		this.runner.go();
		this.timer.start();
	}

	/**
	 * Method to process any pending commands
	 * @param event the timer ActionEvent
	 */
	public void actionPerformed(ActionEvent event) {
		this.progressLabel.setText(this.runner.getMessage());

		int value = this.runner.getCurrent();

		if (InstallUtilities.isMac()) {
			JProgressBar progress = (JProgressBar) this.progressBar;

			// The value is set only when it changes, which avoids a repaint on every tick.
			if (progress.getValue() != value) {
				progress.setValue(value);
			}
		} else {
			Progress progress = (Progress) this.progressBar;

			if (progress.getValue() != value) {
				progress.setValue(value);
			}
		}

		// The timer stops once the runner reports done. Moving to the next panel happens in
		// actionCompleted.
		if (this.runner.done()) {
			this.timer.stop();
		}
	}

	/**
	 * Method to update the progress indicator
	 *
	 * @param message the status message
	 * @param percent the percent 0-100
	 */
	public void updateProgress(String message, int percent)
	{
		this.runner.updateProgress(message, percent);
	}

	/**
	 * Method to handle completion of the processing
	 */
	public void actionCompleted()
	{
		WizardFrame frame = (WizardFrame) SwingUtilities.getWindowAncestor(this);

		// When the panel is not inside a wizard window, completion does not move the wizard
		// forward.
		if (frame != null) {
			frame.getWizard().next();
		}
	}

	/**
	 * Simple progress bar component
	 */
	static class Progress extends JComponent {

		protected int minimum;
		protected int maximum;
		protected int value;
		protected Color highlightColor;
		protected Color shadowColor;
		protected Color darkShadowColor;

		private InstallPanel owner;

		// Constructors --------------------------------------------------------

		/**
		 * Constructor
		 */
		Progress(InstallPanel theOwner) {
			super();

			this.owner = theOwner;

			this.minimum = 0;
			this.maximum = 100;
			this.value = 0;
			this.highlightColor = null;
			this.shadowColor = null;
			this.darkShadowColor = null;
		}


		// Implementation ------------------------------------------------------

		/**
		 * Method to set the minimum
		 */
		public void setMinimum(int minimum) {
			this.minimum = minimum;
			this.repaint();
		}

		/**
		 * Method to set the maximum
		 */
		public void setMaximum(int maximum) {
			this.maximum = maximum;
			this.repaint();
		}

		/**
		 * Method to retrieve the value
		 */
		public int getValue() {
			return this.value;
		}

		/**
		 * Method to set the value
		 */
		public void setValue(int value) {
			this.value = value;
			this.repaint();
		}

		/**
		 * Method to paint the component
		 *
		 * @param g the graphics context to paint on
		 */
		public void paint(Graphics g) {
			Dimension size = this.getSize();

			g.setColor(this.getBackground());
			g.fillRect(0, 0, size.width, size.height);

			// The shade colours come from the owner's background the first time the bar is
			// painted, then stay fixed.
			if (this.highlightColor == null) {
				Color background = owner.getBackground();
				this.highlightColor = background.brighter();
				this.shadowColor = background.darker();
				this.darkShadowColor = shadowColor.darker();
			}

			g.setColor(this.shadowColor);
			g.drawLine(0, 0, size.width - 1, 0);
			g.drawLine(0, 0, 0, size.height - 1);

			g.setColor(this.highlightColor);
			g.drawLine(size.width - 1, 1, size.width - 1, size.height - 1);
			g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);

			// Nothing is filled when the range is empty or the value equals the minimum. The width
			// is (width-4)*value/range, for example a 204 px bar at 50 of 0-100 fills 100 px. The
			// minimum is not subtracted from the value.
			if (((maximum - minimum) > 0) && (this.value != this.minimum)) {
				int filledWidth =
					((size.width - 4) * this.value) / (this.maximum - this.minimum);

				g.setColor(this.getForeground());
				g.fillRect(2, 2, filledWidth, size.height - 4);
			}
		}

		/**
		 * Method to retrieve the preferred size of the component
		 *
		 * @return the preferred size for the component
		 */
		public Dimension getPreferredSize() {
			return new Dimension(20, 16);
		}
	}
}
