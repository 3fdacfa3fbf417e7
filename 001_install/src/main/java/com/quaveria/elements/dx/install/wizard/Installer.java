/*
 * Sets up and runs a Swing install wizard from a map of string resources keyed as "section.key".
 * The constructor picks the look-and-feel. initialize puts shared images, colors and fonts into
 * the UIManager defaults, then builds the ordered panel list by loading each panel's class by
 * name. start lays out the WizardFrame and shows it on the first panel. initialize must run before
 * start or any resource getter because it sets handler, resources and panels, and panels marked
 * inactive or whose class cannot be loaded are dropped without error.
 */
package com.quaveria.elements.dx.install.wizard;

import com.quaveria.elements.dx.install.InstallHandler;
import com.quaveria.elements.dx.install.InstallUtilities;
import com.quaveria.elements.dx.install.actions.ActionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Installer
{
	
	/** The Installer's wizard handler */
	protected WizardHandler handler;
	/** The HashMap of install resources */
	protected HashMap resources;
	/** The list of wizard panels */
	protected ArrayList panels;
	/** The index of the current wizard panel */
	protected int currentIdx = -1;
	
	/**<br>
   * Installer constructor
   */
	public Installer() {
		// When InstallUtilities.isMac() is true, only the wizard's class and component defaults
		// are layered onto the current UIManager table; otherwise the whole custom look-and-feel
		// is installed by class name. Any exception is ignored, so whatever look-and-feel was
		// already active stays in place.
		try {
			if (InstallUtilities.isMac()) {
				WizardDefaults wizardDefaults = new WizardDefaults();
				wizardDefaults.initClassDefaults(UIManager.getDefaults());
				wizardDefaults.initComponentDefaults(UIManager.getDefaults());
			} else {
				UIManager.setLookAndFeel("com.quaveria.elements.dx.install.wizard.WizardLookAndFeel");
			}
		} catch(Exception e) {
		}
	}
  
	public boolean initialize(InstallHandler installHandler, ArrayList panelIDs, HashMap resources) {		
		// The handler must exist before any image lookup, because getImageResource reaches the
		// source location through handler.getInstallHandler().
		handler = new WizardHandler(this);
		handler.setInstallHandler(installHandler);
		this.resources = resources;
				
		// Add image resources to the UIManager's default hashtable
		UIManager.getDefaults().put("Installer.buttonUpImage", getImageResource("installer", "buttonUpImage"));
		// Unlike the colors and fonts below, images are put without a null check; UIDefaults.put
		// with a null value removes the key, so a missing image leaves no entry.
		UIManager.getDefaults().put("Installer.buttonDownImage", getImageResource("installer", "buttonDownImage"));
		UIManager.getDefaults().put("Installer.buttonDisabledImage", getImageResource("installer", "buttonDisabledImage"));
		UIManager.getDefaults().put("Installer.optionSelectedImage", getImageResource("installer", "optionSelectedImage"));
		UIManager.getDefaults().put("Installer.optionNormalImage", getImageResource("installer", "optionNormalImage"));
		
		// Add color resources to the UIManager's default hashtable
		Color buttonForeground = getColorResource("installer", "buttonForeground");
		// A missing, unparseable or "transparent" color comes back as null, and the key is then
		// left unset so any existing default remains.
		if (buttonForeground != null)
			UIManager.getDefaults().put("Installer.buttonForeground", buttonForeground);
		
		// Add font resources to the UIManager's default hashtable
		Font panelFont = getFontResource("installer", "contentFont");
		if (panelFont != null)
			UIManager.getDefaults().put("Installer.contentFont", panelFont);

		Font bannerFont = getFontResource("installer", "bannerFont");
		if (bannerFont != null)
			UIManager.getDefaults().put("Installer.bannerFont", bannerFont);
		
		// Add component ui resources to the UIManager's default hashtable
		Color progressForeground = getColorResource("installer", "progressForeground");
		if (progressForeground != null)
			UIManager.getDefaults().put("Installer.progressForeground", progressForeground);

		panels = new ArrayList();
		
		// Create wizard panels
		int count = panelIDs.size();
		// Panels keep the order of panelIDs, which is the order they are later added to the frame.
		for(int i = 0; i < count; i++)
			panels.add(new Panel((String)panelIDs.get(i)));

		// Panels with active=false are removed before their classes are loaded, and a panel whose
		// class cannot be created is removed after.
		Iterator i = panels.iterator();
		while(i.hasNext()){
			Panel p = (Panel)i.next();
			String active = getTextResource(p.id, "active");
			// Only a literal "false", in any letter case, disables a panel; a missing or different
			// value keeps it.
			if(active != null && active.equalsIgnoreCase("false")){
				i.remove();
				continue;
			}
			
			// The class is named by the "<id>.className" resource; createPanel gives null for any
			// class it cannot instantiate.
			WizardPanel wp = createPanel(getTextResource(p.id, "className"));
			if(wp != null){
				wp.setID(p.id);
				// Title and description are stored after ActionHandler.resolveString, and start
				// resolves them again when it sets the banner.
				wp.setTitle(installHandler.getActionHandler().resolveString(getTextResource(p.id, "title")));
				wp.setDescription(installHandler.getActionHandler().resolveString(getTextResource(p.id, "description")));
			} else
				i.remove();
			
			// After the loop every Panel still in the list holds a non-null WizardPanel, which
			// start relies on when it calls adjustButtonSizes without a null check.
			p.panel = wp;
		}
		
		// Always returns true; a resource or panel that fails is only left out.
		return true;
	}
	
	public WizardHandler getHandler()
	{
		return(handler);
	}
	
	/**
	 * Parses "r, g, b" or "r, g, b, a" with both comma and space as separators; for example "255,
	 * 128, 0" gives three tokens and Color(255, 128, 0). A missing key makes the tokenizer throw,
	 * and that, a non-integer, or a component outside 0..255 rejected by Color all end in null.
	 */
	public Color getColorResource(String section, String key) {
		String s = (String)resources.get(section + "." + key);
		
		try {
			StringTokenizer st = new StringTokenizer(s, ", ", false);
			// countTokens counts only what remains, so once nextToken consumes the single token
			// the later checks see zero; any one-token value, "transparent" or not, yields null.
			if(st.countTokens() == 1 && st.nextToken().equals("transparent"))
				return(null);
			
			if(st.countTokens() == 3) {
				int red = Integer.parseInt(st.nextToken());
				int green = Integer.parseInt(st.nextToken());
				int blue = Integer.parseInt(st.nextToken());
				return(new Color(red, green, blue));
			} else if(st.countTokens() == 4) {
				int red = Integer.parseInt(st.nextToken());
				int green = Integer.parseInt(st.nextToken());
				int blue = Integer.parseInt(st.nextToken());
				int alpha = Integer.parseInt(st.nextToken());
				return(new Color(red, green, blue, alpha));
			}
		} catch(Exception e){}
		
		return(null);
	}
	
	/**
	 * Accepts either a Font already stored in the map or a "name,style,size" string; for example
	 * "Times+New+Roman, Bold, 12" gives Font("Times New Roman", BOLD, 12) after trimming and
	 * turning each '+' into a space.
	 */
	public Font getFontResource(String section, String key) {
		Object o = resources.get(section + "." + key);
		if(o instanceof Font)
			return((Font)o);
		
		if(o instanceof String){
			String s = (String)o;
			try{
				StringTokenizer st = new StringTokenizer(s, ",", false);
				if(st.countTokens() != 3)
					return(null);
				
				String name = st.nextToken().trim();
				name = name.replace('+', ' ');
				
				String style = st.nextToken().trim();
				int fontStyle = Font.PLAIN;
				// Style names are case-sensitive, so "bold" or any other text falls back to PLAIN;
				// BOLD + ITALIC equals BOLD | ITALIC because the flags are distinct bits.
				if(style.equals("Bold"))
					fontStyle = Font.BOLD;
				else if(style.equals("Italic"))
					fontStyle = Font.ITALIC;
				else if(style.equals("Bold+Italic"))
					fontStyle = Font.BOLD + Font.ITALIC;
				
				String size = st.nextToken().trim();
				// A non-numeric size throws NumberFormatException, which is caught and gives null.
				return(new Font(name, fontStyle, Integer.parseInt(size)));
			} catch(Exception e){}
		}		
		
		return(null);
	}
	
	/**
	 * Looks for the named image in three places and returns the first hit: a file under the parent
	 * of the source location when the source is not a jar, then the name as a classpath resource,
	 * then the source-relative path as a classpath resource. Returns null if the key is absent or
	 * no place has the image.
	 */
	public ImageIcon getImageResource(String section, String key) {
		ImageIcon image = null;
		
		String name = (String)resources.get(section + "." + key);
		if(name == null)
			return(null);

		String sourceLocation = handler.getInstallHandler().getActionHandler().getSourceLocation();
		
		// Attempt to find the image on disk relative to the source location
		if(handler.getInstallHandler().getActionHandler().isJarSource() == false) {
			// For example, a source location of "/opt/inst/data" and a name of "logo.gif" give
			// /opt/inst/data/../logo.gif.
			File file = new File(sourceLocation + File.separator + ".." + File.separator + name);
			
			if(file.exists())
				image = new ImageIcon(file.getAbsolutePath());
		}
		
		if(image != null)
			return(image);
		
		// Attempt to find the image in the classpath
		image = getImageIcon(name);
		
		if(image != null)
			return(image);

		// Attempt to find the image relative to the classpath
		image = getImageIcon(sourceLocation + File.separator + ".." + File.separator + name);
		
		return(image);
	}
	
	/**
	 * Tries the class loader of Installer, then the thread's context class loader.
	 */
	protected ImageIcon getImageIcon(String path){
		URL url = null;
		
		// Look the resource up through this class's own class loader first
		url = Installer.class.getClassLoader().getResource(path);
		
		// Attempt to find the image using another classloader
		if(url == null) url = Thread.currentThread().getContextClassLoader().getResource(path);
		
		if(url == null)
			return(null);
		
		return(new ImageIcon(url));
	}
	
	/**
	 * Returns null for a missing entry; a non-String value under the key throws
	 * ClassCastException.
	 */
	public String getTextResource(String section, String key) {		
		return((String)resources.get(section + "." + key));
	}
		
	/**
	 * Uses Class.forName and the no-argument constructor; a null or unknown name, a class that
	 * cannot be instantiated, or one that is not a WizardPanel all end in null.
	 */
	protected WizardPanel createPanel(String className) {
		WizardPanel wizardPanel = null;
	
		try {
			Class c = Class.forName(className);
			if(c != null)
				wizardPanel = (WizardPanel)c.newInstance();
		} catch(Exception e) {}
		
		return(wizardPanel);
	}
	
	/**
	 * Returns null until start has selected a panel and currentIdx has left -1.
	 */
	public WizardPanel getCurrentPanel(){
		if(currentIdx == -1)
			return(null);
		
		Panel p = (Panel)panels.get(currentIdx);
		if(p != null)
			return(p.panel);
		else
			return(null);
	}
	
	/**
	 * Builds the frame from "installer.*" resources and adds every panel in list order, then
	 * selects index 0. If no panel survived initialize, an empty fixed-size frame is shown and the
	 * action handler is never given the frame.
	 */
	public void start() {		
		WizardFrame wizardFrame = new WizardFrame(this);
		ActionHandler actionHandler = handler.getInstallHandler().getActionHandler();
		
		wizardFrame.setTitle(actionHandler.resolveString(getTextResource("installer", "title")));
		
		ImageIcon frameImage = getImageResource("installer", "frameImage");
		if(frameImage == null)
			frameImage = getImageIcon("images/NERIcon16x16.gif");
		if(frameImage != null)
			wizardFrame.setIconImage(frameImage.getImage());
		
		Color c = getColorResource("installer", "bannerBackground");
		if(c != null)
			wizardFrame.getBannerArea().setBackground(c);
		
		c = getColorResource("installer", "bannerForeground");
		if(c != null)
			wizardFrame.getBannerArea().setForeground(c);

		c = getColorResource("installer", "bannerShadow");
		if(c != null) wizardFrame.setBannerShadow(c);

		c = getColorResource("installer", "bannerHighlight");
		if(c != null) wizardFrame.setBannerHighlight(c);

		// Content colors are kept in locals because each panel's initialize receives them below;
		// either may be null.
		Color contentBackground = getColorResource("installer", "contentBackground");
		if(contentBackground != null)
			wizardFrame.getContentArea().setBackground(contentBackground);
		
		Color contentForeground = getColorResource("installer", "contentForeground");
		if(contentForeground != null)
			wizardFrame.getContentArea().setForeground(contentForeground);
		
		Font f = getFontResource("installer", "bannerFont");
		if(f != null)
			wizardFrame.setBannerFont(f);

		ImageIcon image = getImageResource("installer", "bannerImage");
		
		int width = 0;
		int height = 0;
		// A missing or non-numeric width or height resets both values to 550 by 375, even if the
		// other one parsed.
		try{
			width = Integer.parseInt(getTextResource("installer", "width"));
			height = Integer.parseInt(getTextResource("installer", "height"));
		} catch(Exception e){
			width = 550;
			height = 375;
		}
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The size is clamped to the screen and the frame centered. On a 1024 by 768 screen, 550
		// by 375 lands at (237, 196), and a width of 1200 becomes 1024 with x at 0.
		width = Math.min(width, dim.width);
		height = Math.min(height, dim.height);
		wizardFrame.setBounds((dim.width - width) / 2, (dim.height - height) / 2, width, height);
		
		int count = panels.size();
		for(int i = 0; i < count; i++){
			Panel p = (Panel)panels.get(i);
			if(p != null && p.panel != null){
				// Each panel is added to the frame before its initialize and setImage calls, and
				// every panel receives the same bannerImage icon.
				wizardFrame.addPanel(p.panel);
				p.panel.initialize(contentBackground, contentForeground);
				if(image != null)
					p.panel.setImage(image);
			}
		}
		
		// Re-applies the current look-and-feel to the frame's whole tree so that the Installer.*
		// defaults set in initialize reach the added panels.
		SwingUtilities.updateComponentTreeUI(wizardFrame.getRootPane());
		
		count = panels.size();
		for(int i = 0; i < count; i++){
			Panel p = (Panel)panels.get(i);
			// Runs after the tree update above, and no null check is needed because initialize
			// removes any Panel without a loaded WizardPanel.
			p.panel.adjustButtonSizes();
		}
		
		if(panels.size() == 0){
			wizardFrame.setResizable(false);
			wizardFrame.setVisible(true);
			return;
		}
		
		currentIdx = 0;
		Panel p = (Panel)panels.get(0);
		if(p != null){
			WizardPanel wp = p.panel;
			// The first page has no earlier page, so its Previous button is hidden.
			if(wp.getPreviousButton() != null)
				wp.getPreviousButton().setVisible(false);
			wp.panelEntered(handler);
			wizardFrame.setBannerTitle(actionHandler.resolveString(wp.getTitle()));
			wizardFrame.setBannerDescription(actionHandler.resolveString(wp.getDescription()));
			// The page is selected by the same id that initialize gave the panel through setID.
			wizardFrame.show(p.id);
		}
		
		// Hands the frame to the action handler; this is reached only when at least one panel
		// exists.
		handler.installHandler.getActionHandler().setComponent(wizardFrame);		

		// set the window visible
		wizardFrame.setResizable(false);
		wizardFrame.setVisible(true);
	}
	
	/**
	 * Compares by identity with the panel at the end of the list; a null argument or an empty list
	 * gives false.
	 */
	public boolean isLastPanel(WizardPanel wp){
		
		if(wp == null)
			return(false);
		
		if(panels.size() == 0)
			return(false);
		
		Panel p = (Panel)panels.get(panels.size() - 1);
		if(p.panel == wp)
			return(true);
		else
			return(false);
	}
	
	/**
	 * These three getters return constants and do not consult the resource map.
	 */
	public ImageIcon getFrameIcon(){
		return(null);
	}
	
	public ImageIcon getBannerIcon(){
		return(null);
	}
	
	public String getWelcomeTitle(){
		return("Welcome");
	}
	
	/**
	 * Pairs a panel id, which is also the resource section for that panel's settings, with its
	 * WizardPanel; panel stays null until initialize loads it.
	 */
	class Panel{
		public String id;
		public WizardPanel panel = null;
		
		public Panel(String id){
			this.id = id;
		}
	}    
}
