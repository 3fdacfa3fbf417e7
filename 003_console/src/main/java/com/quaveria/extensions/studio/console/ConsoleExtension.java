/*
 * Provides a designer palette tab that can redirect System.out and System.err into a text area,
 * plus a button that runs garbage collection and reports heap usage. The constructor builds a
 * PrintStream over FilteredStream, which appends written bytes to the text area and beeps on the
 * first output after capture starts or the area is cleared. setEnabled swaps the JVM's standard
 * streams between that PrintStream and the streams saved at construction. All toolbar buttons
 * share one actionPerformed that dispatches on caption, and popup-trigger mouse events open a Menu
 * for copying or saving the text. The designer calls isValid, initialize and execute to register
 * the tab in the Window menu and show it.
 */
package com.quaveria.extensions.studio.console;

import com.quaveria.common.Environment;
import com.quaveria.common.ui.ExtensionFileFilter;
import com.quaveria.common.ui.MessageBox;
import com.quaveria.common.ui.ThinBevelBorder;
import com.quaveria.common.ui.ToolButton;
import com.quaveria.elements.designer.AppMenu;
import com.quaveria.elements.designer.AppMenuItem;
import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.DesktopPalette;
import com.quaveria.elements.designer.DesktopPalettePanel;
import com.quaveria.elements.designer.resources.LocaleBundle;
import com.quaveria.elements.dx.install.wizard.Separator;
import com.quaveria.elements.dx.install.wizard.WizardFileChooser;
import com.quaveria.elements.open.designer.ExtensionCheckMenuItem;
import com.quaveria.elements.open.designer.ExtensionRadioMenuItem;
import com.quaveria.elements.open.designer.StudioExtension;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ConsoleExtension extends DesktopPalettePanel implements ActionListener, MouseListener, StudioExtension {
	
	protected DesignFrame				designFrame;											// the designer frame
	protected JTextArea					textArea;												// the console text area
	/**
	 * Routes into FilteredStream, so anything printed while capture is on lands in textArea rather
	 * than in the byte buffer it wraps.
	 */
	protected PrintStream				printStream;										// the console print stream
	/**
	 * Saved once in the constructor; setEnabled(false) and closePanel put the JVM back on these
	 * two streams.
	 */
	protected PrintStream				standardOutStream;								// the old standard output stream
	protected PrintStream				standardErrStream;								// the old standard error stream
	protected JLabel						statusLabel;										// the status label
	protected ToolButton				toggleButton;										// start/stop capture toggle button
	protected ImageIcon					startIcon = null;								// the icon to display on start button
	protected ImageIcon					stopIcon = null;									// the icon to display on stop button
	/**
	 * FilteredStream clears this after its first beep, and Start and Clear set it again, so at
	 * most one beep sounds between those actions.
	 */
	protected boolean						canBeep = true;									// can the console beep when it prints?
	/**
	 * Checked first in actionPerformed; while true, clicks on every toolbar button are dropped.
	 */
	protected boolean						ignoreEvents = false;						// should the console ignore action events?



	public ConsoleExtension() {
		setBorder(new EmptyBorder(0, 0, 2, 0));
		setLayout(new BorderLayout());

		setName("System Monitor");
		setDescription("Monitor system messages and memory.");
		
		Font										font = new Font("Dialog", Font.PLAIN, 10);
		ByteArrayOutputStream		baos = new ByteArrayOutputStream();
		FilteredStream					filteredStream = new FilteredStream(this, baos);
		printStream = new PrintStream(filteredStream);

		// Read before any redirection happens, so they hold the streams that were active when the
		// panel was created.
		standardOutStream = System.out;
		standardErrStream = System.err;
		textArea = new JTextArea();
		textArea.addMouseListener(this);
		add(new JScrollPane(textArea), BorderLayout.CENTER);

		statusLabel = new JLabel(" Capture stopped.");
		statusLabel.setFont(font);
		statusLabel.setBorder(new ThinBevelBorder(ThinBevelBorder.LOWERED));
		
		JPanel			buttonPanel = new JPanel();
		toggleButton = new ToolButton("Start");
		toggleButton.setFont(font);
		toggleButton.setPlacement(ToolButton.CAPTION_RIGHT);
		toggleButton.setToolTipText("Toggle the capture of debug information");
		toggleButton.addActionListener(this);
		ImageIcon			icon;
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
		buttonPanel.add(toggleButton);
		buttonPanel.add(new Separator());
		try {
			// startIcon is applied only when one was loaded; stopIcon is kept for the Stop state
			// that actionPerformed switches to.
			startIcon = getIcon("start.png");
			if(startIcon != null)
				toggleButton.setIcon(startIcon);
		}
		catch(Exception e) {
		}
		try {
			stopIcon = getIcon("stop.png");
		}
		catch(Exception e) {
		}
		toggleButton.setMargin(new Insets(3, 3, 3, 5));
		// Pinning the preferred size at its Start-caption value keeps the button from changing
		// size when its caption switches to Stop.
		Dimension			dim = toggleButton.getPreferredSize();
		toggleButton.setPreferredSize(dim);
		
		ToolButton		clearButton = new ToolButton("Clear");
		clearButton.setFont(font);
		clearButton.setPlacement(ToolButton.CAPTION_RIGHT);
		clearButton.setToolTipText("Clear the console window");
		clearButton.addActionListener(this);
		icon = getIcon("clear.png");
		if(icon != null)
			clearButton.setIcon(icon);
		clearButton.setMargin(new Insets(3, 3, 3, 5));
		dim = clearButton.getPreferredSize();
		// Takes the toggle button's height so all three buttons line up in the row.
		clearButton.setPreferredSize(new Dimension(dim.width, toggleButton.getPreferredSize().height));
		buttonPanel.add(clearButton);
		buttonPanel.add(new Separator());

		ToolButton		freeButton = new ToolButton("Clear Memory");
		freeButton.setFont(font);
		freeButton.setPlacement(ToolButton.CAPTION_RIGHT);
		freeButton.setToolTipText("Free unused memory");
		icon = getIcon("free.png");
		if(icon != null)
			freeButton.setIcon(icon);
		freeButton.addActionListener(this);
		freeButton.setMargin(new Insets(3, 3, 3, 5));
		dim = freeButton.getPreferredSize();
		freeButton.setPreferredSize(new Dimension(dim.width, toggleButton.getPreferredSize().height));
		buttonPanel.add(freeButton);
		
		JPanel		bottomPanel = new JPanel();
		bottomPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
		bottomPanel.setLayout(new BorderLayout(2, 0));
		bottomPanel.add(buttonPanel, BorderLayout.WEST);
		bottomPanel.add(statusLabel, BorderLayout.CENTER);
		
		add(bottomPanel, BorderLayout.SOUTH);

		try {
			// Sets the inherited icon field; if loading throws, the field keeps its previous
			// value.
			super.icon = getIcon("Console.gif");
		}
		catch(Exception e) {
		}
	}
	
	
	
	protected ImageIcon getIcon(String name) {
		try {
			// resolve the icon relative to the jar or directory this class was loaded from
			URL							url = ConsoleExtension.class.getProtectionDomain().getCodeSource().getLocation();
			// For a location such as file:/x/console.jar this builds
			// jar:file:/x/console.jar!/com/quaveria/extensions/studio/console/start.png; for a
			// class directory the path is appended directly.
			if(url.toString().endsWith("jar"))
				url = new URL("jar:" + url.toString() + "!/com/quaveria/extensions/studio/console/" + name);
			else
				url = new URL(url.toString() + "com/quaveria/extensions/studio/console/" + name);

			return new ImageIcon(url);
		}
		catch(Exception e) {
			// Callers treat null as no icon and skip setIcon.
			return null;
		}
	}
	
	
	
	public void initialize(DesignFrame designFrame) {
		this.designFrame = designFrame;
		AppMenu				menu = designFrame.getWindowMenu();
		
		try {
			// Any exception from this call is swallowed so the menu item is still added.
			menu.menuSelected(null);
		}
		catch(Exception e) {
		}
		// When this flag is true a radio item is added instead of a check item; both take this
		// extension and the same caption.
		if(Environment.hasCheckBoxMenuItemDoubleFire()) {
			ExtensionRadioMenuItem		item = new ExtensionRadioMenuItem(this, "System Monitor");
			menu.add(item);
		}
		else {
			ExtensionCheckMenuItem		item = new ExtensionCheckMenuItem(this, "System Monitor");
			menu.add(item);
		}

		// Registers the panel with the palette; the tab itself is added later by execute.
		designFrame.getDesktopPalette().initialize(this);
	}

	public boolean isValid(DesignFrame designFrame, String productID, String productVersion) {
		boolean				isValid = true;
		
		// productID must match exactly; any other ID fails before the version is parsed.
		if(!productID.equals("NES"))
			isValid = false;
		if(isValid) {
			int				version = -1;
			// A trailing B marks a beta, so "120B" is parsed as 120 and "120" as 120 as well.
			boolean		isBetaVersion = productVersion.endsWith("B");
			
			try {
				if(isBetaVersion)
					version = Integer.parseInt(productVersion.substring(0, productVersion.length() - 1));
				else
					version = Integer.parseInt(productVersion);
			}
			catch(Exception e) {
				isValid = false;
			}
			// This comparison decides the result: a parse failure leaves version at -1, so it
			// stays false, and "99" also fails while "100" passes.
			isValid = (version >= 100);
		}
		if(!isValid)
			MessageBox.showInformation(designFrame, "Debug Console", "The Debug Console plugin requires Quaveria Elements Studio 1.0 or greater");
		return isValid;
	}																	

	public boolean isAvailable(DesignFrame designFrame) {
		return true;
	}

	public void execute(DesignFrame designFrame) {
		DesktopPalette				palette = designFrame.getDesktopPalette();
		
		// The first execution adds the tab; later ones only reshow a hidden palette, and both
		// paths then make this tab active.
		if(getParent() == null)
			palette.addTab(this);
		else if(!palette.isVisible())
			palette.setVisible(true);
		palette.setActiveTab(this);
	}

	public void abort(DesignFrame designFrame) {
		
	}

	public boolean isAutoExecute() {
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		if(ignoreEvents)
			return;
		// Every button that registers this listener is a ToolButton, so the cast holds for all of
		// them.
		ToolButton		button = (ToolButton)e.getSource();
		
		// Dispatch is by the current caption; the toggle button's caption flips between Start and
		// Stop, so the same button reaches either branch.
		if(button.getCaption().equals("Start")) {
			setEnabled(true);
			statusLabel.setText(" Capture enabled.");
			button.setIcon(stopIcon);
			button.setCaption("Stop");
			canBeep = true;
		}
		else if(button.getCaption().equals("Stop")) {
			setEnabled(false);
			statusLabel.setText(" Capture stopped.");
			button.setIcon(startIcon);
			button.setCaption("Start");
		}
		else if(button.getCaption().equals("Clear Memory")) {
			Runtime		runtime = Runtime.getRuntime();
			
			runtime.gc();
			runtime.gc();
			// Used memory is total minus free; for example, 1,572,864 bytes used of 4,194,304
			// shows as "1,536 of 4,096 KB allocated." in a locale that groups with commas.
			statusLabel.setText(" Memory usage: " + format(runtime.totalMemory() - runtime.freeMemory()) + " of " + format(runtime.totalMemory()) + " KB allocated." );
		}
		else if(button.getCaption().equals("Clear")) {
			// Clearing rearms the beep so the next printed output sounds again.
			textArea.setText(new String());
			canBeep = true;
		}
	}
	
	public void mouseClicked(MouseEvent e)	{
	}

	public void mouseEntered(MouseEvent e)	{
	}

	public void mouseExited(MouseEvent e)	{
	}

	public void mousePressed(MouseEvent e)	{
		// The popup trigger is tested on both press and release because platforms differ on which
		// of the two reports it; a fresh Menu is built each time.
		if(e.isPopupTrigger()) {
			Menu				menu = new Menu(this);
			
			menu.show((JComponent)e.getSource(), e.getX(), e.getY());
		}
	}

	public void mouseReleased(MouseEvent e)	{
		if(e.isPopupTrigger()) {
			Menu				menu = new Menu(this);
			
			menu.show((JComponent)e.getSource(), e.getX(), e.getY());
		}
	}

	private String format(long value) {
		NumberFormat	nf = NumberFormat.getNumberInstance();
		
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(0);
		nf.setGroupingUsed(true);
		// Integer division truncates to whole kilobytes before formatting, so 2,047 bytes shows as
		// 1.
		return nf.format(value / 1024);
	}
	
	/**
	 * Rather than changing the component's enabled state, this swaps both standard streams; when
	 * true, out and err share one printStream, so their output interleaves in one text area.
	 */
	public void setEnabled(boolean value) {
		if(value) {
			System.setOut(printStream);
			System.setErr(printStream);
		}
		else {
			System.setOut(standardOutStream);
			System.setErr(standardErrStream);
		}
	}
	
	public void pageActivated() {
	}

	public void documentActivated() {
	}

	public void closePanel(boolean transientClose) {
		// If capture is running, the panel is reset as if Stop had been pressed, so the JVM's
		// streams are restored when the panel closes.
		if(toggleButton.getCaption().equals("Stop")) {
			toggleButton.setDownNoEvent(false);
			setEnabled(false);
			statusLabel.setText(" Capture stopped.");
			toggleButton.setIcon(startIcon);
			toggleButton.setCaption("Start");
		}
	}
	
	
	
	/**
	 * Holds one copy item and one save item; each item's action command selects the branch in
	 * actionPerformed.
	 */
	static class Menu extends JPopupMenu implements ActionListener, PopupMenuListener {
		
		final ConsoleExtension				extension;
		protected AppMenuItem					copyItem;
		protected AppMenuItem					saveItem;



		public Menu(ConsoleExtension extension) {
			this.extension = extension;
			add(copyItem = createItem("EDITCOPY", LocaleBundle.getString("EDITCOPY"), "Copy selection", LocaleBundle.getString("EDITCOPY", 2)));
			add(saveItem = createItem("FILESAVE", "Save As...", "Saves the output to a text file", "S"));
			addPopupMenuListener(this);
		}
		
		public AppMenuItem createItem(String resource, String name, String tip, String mnemonic) {
			AppMenuItem item = new AppMenuItem(name);

			item.setActionCommand(resource);
			item.addActionListener(this);
			item.setDescription(tip);
			if(mnemonic != null)
				item.setMnemonic(mnemonic.charAt(0));
			// Items start disabled unless on a Mac; popupMenuWillBecomeVisible then sets each one
			// from the text area's state.
			if(!Environment.isMac())
				item.setEnabled(false);
			return item;
		}
		
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			// Copy is offered only when text is selected, and save only when the area holds any
			// text.
			boolean					hasSelection = (extension.textArea.getSelectedText() != null);
			
			copyItem.setEnabled(hasSelection);
			saveItem.setEnabled(extension.textArea.getText().length() > 0);
		}
		
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		}
		
		public void popupMenuCanceled(PopupMenuEvent e) {
		}
	
		public void actionPerformed(ActionEvent e)	{
			String						command = e.getActionCommand();
			
			if(command.equals("EDITCOPY")) {
				extension.textArea.copy();
			}
			else if(command.equals("FILESAVE")) {
				WizardFileChooser 	fileChooser = new WizardFileChooser();

				fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
				fileChooser.setDialogTitle("Save As...");
				fileChooser.resetChoosableFileFilters();
				fileChooser.addChoosableFileFilter(new ExtensionFileFilter(new String[] {"txt"}, "Text file (*.txt)"));
			  fileChooser.setMultiSelectionEnabled(false);
					
				int 								option = fileChooser.showDialog(extension.designFrame, "Save");
				if(option == JFileChooser.APPROVE_OPTION) {
					File									file = fileChooser.getSelectedFile();
					if(file != null) {
						String								name = file.getAbsolutePath();
						// A name without a .txt ending gets one added, so "log" becomes log.txt,
						// while "LOG.TXT" is kept because the test is case-insensitive.
						if(!name.toLowerCase().endsWith(".txt"))
							file = new File(name + ".txt");
						// FileWriter is opened in append mode, so saving to an existing file adds
						// the text and a newline to its end instead of replacing it.
						try(BufferedWriter 				bw = new BufferedWriter(new FileWriter(file.getAbsolutePath(), true))) {
							bw.write(extension.textArea.getText());
							bw.write("\n");
						}
						catch(Exception ex) {
							// Any failure to open or write the file is reported in a dialog
							// together with the exception message.
							MessageBox.showError(extension.designFrame, "Save As...", "The output cannot be saved to " + file.getAbsolutePath() + ": " + ex.getMessage());
						}
					}
				}
			}
		}
	}

	
	
	/**
	 * Wraps the stream passed to its constructor, but every write is handled by the overrides
	 * here.
	 */
	static class FilteredStream extends FilterOutputStream {

		final ConsoleExtension		extension;
		
		
		
		public FilteredStream(ConsoleExtension extension, OutputStream os) {
			super(os);
			this.extension = extension;
		}



		/**
		 * PrintStream output lands here (single bytes through write(int) below), and nothing is
		 * forwarded to the wrapped stream. The beep sounds once, then stays silent until Start or
		 * Clear sets canBeep back to true.
		 */
		public void write(byte[] b, int offset, int length) throws IOException {
			if(extension.canBeep) {
				Toolkit.getDefaultToolkit().beep();
				extension.canBeep = false;
			}
			// Bytes are turned into text with the platform's default charset before being
			// appended.
			extension.textArea.append(new String(b, offset, length));
		}

		public void write(int b) throws IOException {
			// Wraps the byte in a one-element array so single-byte writes take the same
			// beep-and-append path.
			write(new byte[] {(byte)b}, 0, 1);
		}
	}

}
