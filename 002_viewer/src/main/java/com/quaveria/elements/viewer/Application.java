/*
 * Holds one viewer configuration: a string property map and an ordered list of content items. The
 * data comes either from ApplicationReader reading a .nex XML file or from a Project read by
 * ProjectReader. loadFilename picks the path by extension and sets isApplication, which later
 * decides how item filenames are resolved. getMainFilename must run before getHelpFilename or
 * getRegistrationFilename, because it sets usesFiles, which those two read to choose between files
 * beside the application file and files in its "<name>_files" folder. The other getters turn
 * string properties into booleans, a frame decoration code, a frame size and absolute paths.
 */
package com.quaveria.elements.viewer;

import com.quaveria.elements.project.Project;
import com.quaveria.elements.project.ProjectReader;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

/**
 * @FQCN       com.quaveria.elements.viewer.Application
 */
public class Application {

  //********************************************************
  // Constants
  //********************************************************

  //-- application attributes
  public static final String APPTITLE          = "appTitle";
  /**
   * Keys into the properties map. For .nex files they come from the name attribute of property
   * elements; for projects they come from Project metadata and viewer properties.
   */
  public static final String APPDESCRIPTION    = "appDescription";
  public static final String AUTHOR            = "author";
  public static final String EMAIL             = "email";
  public static final String COMPANY           = "company";
  public static final String WEBSITE           = "website";
  public static final String SPLASHFILENAME    = "splashFilename";
  public static final String THEMEFILENAME     = "themeFilename";
  public static final String ICONFILENAME      = "iconFilename";
  public static final String FRAMESIZE         = "frameSize"; // 'maximized' or 'fullscreen'
  public static final String FRAMEWIDTH        = "frameWidth";
  public static final String FRAMEHEIGHT       = "frameHeight";
  public static final String EXPLORERWIDTH     = "explorerWidth";

  public static final String DISPLAYEXPLORER   = "displayExplorer";
  public static final String DISPLAYMENU       = "displayMenu";
  public static final String DISPLAYONPAGEICON = "displayOnPageIcon";
  public static final String DISPLAYSPLASH     = "displaySplash";
  public static final String DISPLAYSTATUSBAR  = "displayStatusbar";
  public static final String DISPLAYTOOLBAR    = "displayToolbar";

  public static final String DISPLAYPAGES      = "displayPages";
  public static final String DISPLAYACTIONS    = "displayActions";
  public static final String DISPLAYSINGLE     = "displaySingle";
  public static final String DISPLAYEXPANDED   = "displayExpanded";

  public static final String FRAMEDECORATION   = "frameDecoration";

	public static final String KIOSK             = "kiosk";
	public static final String KIOSKPROMPT       = "kioskPrompt";
	public static final String KIOSKPASSWORD     = "kioskPassword";
	public static final String KIOSKREQUIRED     = "kioskRequired";
	public static final String KIOSKLOCKED       = "kioskLocked";

  //-- Frame Decoration
  public static final int SYSTEM = 0; // default
  /**
   * Codes returned by getDecoration; SYSTEM also covers an absent or unrecognised frameDecoration
   * value.
   */
  public static final int NONE   = 1;
  public static final int CUSTOM = 2;

  //********************************************************
  // Attributes
  //********************************************************
  protected boolean isApplication = true;

  /**
   * Path given to the last load call; splash, icon, theme and item files are looked up relative to
   * its parent folder.
   */
  protected String filename;
  protected String version;
  protected HashMap properties;
  /**
   * Set by ApplicationReader: 0 when the id attribute is missing or fails its check,
   * Long.MAX_VALUE for ids that do not expire, otherwise a time in milliseconds.
   */
  protected long id;
  protected ArrayList menus;
  /**
   * Created lazily by addItem, so it stays null until the first item is added; the getters check
   * for null.
   */
  protected ArrayList items;

  /**
   * Set by getMainFilename: false when the main file sits beside the application file, true when
   * it sits in the _files folder.
   */
  protected boolean usesFiles = true;


  //********************************************************
  // Constructor
  //********************************************************
  public Application() {
    properties = new HashMap();
  }


  //********************************************************
  // Load Application
  //********************************************************
  public boolean loadFilename(String filename) {
    // The suffix test ignores case and has no dot, so "Guide.NEX" loads as an application and
    // everything else, including names without an extension, goes through ProjectReader; a null
    // filename throws NullPointerException.
    if (filename.toLowerCase().endsWith("nex")) {
      return loadApplication(filename);
    } else {
      return loadProject(filename);
    }
  }

  /**
   * Returns false if the file does not exist or if reading throws anything, including
   * ApplicationReaderException; filename and isApplication are set before the existence check, so
   * they change even when loading fails.
   */
  protected boolean loadApplication(String filename) {
    this.filename = filename;
    isApplication = true;
    File file = new File(filename);
    if (!file.exists()) {
      return false;
    }
    try {
      ApplicationReader reader = new ApplicationReader(file);
      return reader.parse(this);
    } catch (Exception e) {
      return false;
    }
  }
  protected boolean loadProject(String filename) {
    return loadProject(filename, false);
  }
  /**
   * relative is passed on to decide how the project's location is stored as the item filename.
   */
  protected boolean loadProject(String filename, boolean relative) {
    this.filename = filename;
    isApplication = false;
    File file = new File(filename);
    if (!file.exists()) {
      return false;
    }
    ProjectReader reader = new ProjectReader(new File(file.getAbsolutePath()));
    Project project = reader.parse();
    return loadProject(project, relative);
  }
  /**
   * Copies the project's title, description, author and company into properties, adds one item
   * that is home and visible and neither help nor registration, then copies every viewer property
   * into the map. Always returns true.
   */
  public boolean loadProject(Project project, boolean relative) {
    setProperty(APPTITLE,         project.getTitle());
    setProperty(APPDESCRIPTION,   project.getDescription());
    setProperty(AUTHOR,           project.getAuthorName());
    setProperty(EMAIL,            project.getAuthorEmail());
    setProperty(COMPANY,          project.getCompanyName());
    setProperty(WEBSITE,          project.getCompanyWebsite());

    String filename = project.getLocation();
    // With relative set, the location is cut to its bare file name when that file exists, and a
    // name ending in nxp gets the extension nep; for example an existing "work/guide.nxp" becomes
    // "guide.nep".
    if (relative) {
      File file = new File(filename);
      if (file.exists()) {
        filename = file.getName();
      }
      if (filename.toLowerCase().endsWith("nxp")) {
        int index = filename.lastIndexOf(".");
        filename = filename.substring(0,index)+".nep";
      }
    }
    addItem(project.getTitle(), project.getTitle(), project.getDescription(),
            filename,
            true, false, false, true);

    // Copied after the metadata above, so a viewer property whose key is, for example, appTitle
    // replaces the project value.
    HashMap viewerProperties = (HashMap)project.getViewerProperties();
    if (viewerProperties != null) {
      Iterator keys = viewerProperties.keySet().iterator();
      while (keys.hasNext()) {
        String key = (String)keys.next();
        this.properties.put(key,viewerProperties.get(key));
      }
      return true;
    }
    return true;
  }


  //********************************************************
  // Getters and setters
  //********************************************************
  public long getID() {
    return id;
  }
  public void setID(long id) {
    this.id = id;
  }

  public ArrayList getItems() {
    return items;
  }

  public HashMap getProperties() {
    return properties;
  }

  public void setProperty(String name, String value) {
    properties.put(name, value);
  }
  public boolean setVersion(String version) {
    this.version = version;
    return true;
  }


  /**
   * Picks the first item marked home, else the first item; items is never empty here because
   * addItem creates the list and adds to it in the same call.
   */
  public String getMainFilename() {
    if (items == null) {
      return null;
    }
    String filename = null;
    int size = items.size();
    for (int i = 0; i < size; i++) {
      Item item = (Item)items.get(i);
      if (item.isAutoOpen()) {
        filename = item.getFilename();
        break;
      }
    }
    if (filename == null) {
      filename = ((Item)items.get(0)).getFilename();
    }
    // For a project, the item filename is resolved against the working directory and must exist,
    // else null.
    if (!isApplication) { // just a project file ... not an application
      File file = new File(filename);
      if (file.exists()) {
        return file.getAbsolutePath();
      }
      return null;
    }

    //-- must be an application ...
    File file = new File(this.filename).getAbsoluteFile();
    String name = file.getName();
    int index = name.lastIndexOf(".");
    if (index != -1) {
      name = name.substring(0,index);
    }
    String folder = name+"_files";


    // Which of the two places matches is recorded in usesFiles, which changes how getHelpFilename
    // and getRegistrationFilename build their paths.
    File mainFile = new File(new File(file.getParent()).getAbsolutePath()+File.separator+filename);
    if (mainFile.exists()) {
      usesFiles = false;
      return mainFile.getAbsolutePath();
    }

    mainFile = new File(new File(file.getParent()).getAbsolutePath()+File.separator+folder+File.separator+filename);
    if (mainFile.exists()) {
      usesFiles = true;
      return mainFile.getAbsolutePath();
    }
    return null;
  }
  /**
   * Returns the path for the first help item. Its folder prefix depends on usesFiles, which keeps
   * its default true until getMainFilename runs. Null when there are no items, no help item, or
   * getFilename finds nothing.
   */
  public String getHelpFilename() {
    if (items == null) {
      return null;
    }
    int size = items.size();
    for (int i = 0; i < size; i++) {
      Item item = (Item)items.get(i);
      if (item.isHelpTopic()) {
        File file = new File(this.filename);
        if (usesFiles) {
          String name = file.getName();
          int index = name.lastIndexOf(".");
          if (index != -1) {
            name = name.substring(0,index);
          }
          String folder = name+"_files";
          return getFilename(folder+File.separator+item.getFilename());
        } else {
          return getFilename(item.getFilename());
        }
      }
    }
    return null;
  }
  /**
   * Same lookup as getHelpFilename, for the first item marked as a registration topic.
   */
  public String getRegistrationFilename() {
    if (items == null) {
      return null;
    }
    int size = items.size();
    for (int i = 0; i < size; i++) {
      Item item = (Item)items.get(i);
      if (item.isRegistrationTopic()) {
        File file = new File(this.filename);
        if (usesFiles) {
          String name = file.getName();
          int index = name.lastIndexOf(".");
          if (index != -1) {
            name = name.substring(0,index);
          }
          String folder = name+"_files";
          return getFilename(folder+File.separator+item.getFilename());
        } else {
          return getFilename(item.getFilename());
        }
      }
    }
    return null;
  }
  public String getThemeFilename() {
    return getFilename((String)properties.get(THEMEFILENAME));
  }
  /**
   * Tries the name as given (absolute, or relative to the working directory) first, then beside
   * the application file; "demo_files/help.html" for /apps/demo.nex falls back to
   * /apps/demo_files/help.html. Null or empty input gives null.
   */
  public String getFilename(String filename) {
    if ((filename == null) || (filename.length() == 0)) {
      return null;
    }

    File file = new File(filename);
    if (file.exists()) {
      return file.getAbsolutePath();
    }

    File appFile = new File(this.filename).getAbsoluteFile();
    File besideApp = new File(new File(appFile.getParent()).getAbsolutePath()+File.separator+filename);
    if (besideApp.exists()) {
      return besideApp.getAbsolutePath();
    }
    return null;
  }

  /**
   * Unlike getFilename, the splash file is only looked for beside the application file, not in the
   * working directory; an absent property or missing file gives null.
   */
  public String getSplashFilename() {
    String splashFilename = (String)properties.get(SPLASHFILENAME);
    if (splashFilename != null) {
      File file = new File(this.filename).getAbsoluteFile();
      File splashFile = new File(new File(file.getParent()).getAbsolutePath()+File.separator+splashFilename);
      if (splashFile.exists()) {
        return splashFile.getAbsolutePath();
      }
    }
    return null;
  }
  public ImageIcon getSplashImage() {
    String filename = getSplashFilename();
    if (filename != null) {
      return new ImageIcon(filename);
    }
    return null;
  }

  /**
   * Resolved like the splash file, from the iconFilename property.
   */
  public String getFrameImageFilename() {
    String filename = (String)properties.get(ICONFILENAME);
    if (filename != null) {
      File file = new File(this.filename).getAbsoluteFile();
      File iconFile = new File(new File(file.getParent()).getAbsolutePath()+File.separator+filename);
      if (iconFile.exists()) {
        return iconFile.getAbsolutePath();
      }
    }
    return null;
  }
  public ImageIcon getFrameImage() {
    String filename = getFrameImageFilename();
    if (filename != null) {
      return new ImageIcon(filename);
    }
    return null;
  }


  public String getTitle() {
    return (String)properties.get(APPTITLE);
  }

  public boolean isDisplayExplorer() {
    return getBooleanProperty(DISPLAYEXPLORER, false);
  }
  public boolean isDisplayProjectPages() {
    return getBooleanProperty(DISPLAYPAGES, false);
  }
  public boolean isDisplayProjectActions() {
    return getBooleanProperty(DISPLAYACTIONS, false);
  }
  public boolean isDisplaySinglePages() {
    return getBooleanProperty(DISPLAYSINGLE, false);
  }
  public boolean isDisplayExpanded() {
    return getBooleanProperty(DISPLAYEXPANDED, false);
  }
  public boolean isDisplayMenu() {
    return getBooleanProperty(DISPLAYMENU, false);
  }
  public boolean isDisplayOnPageIcon() {
    return getBooleanProperty(DISPLAYONPAGEICON, false);
  }
  public boolean isDisplaySplash() {
    return getBooleanProperty(DISPLAYSPLASH, false);
  }
  public boolean isDisplayStatusbar() {
    return getBooleanProperty(DISPLAYSTATUSBAR, false);
  }
  public boolean isDisplayToolbar() {
    return getBooleanProperty(DISPLAYTOOLBAR, false);
  }

	public boolean isKiosk() {
    return getBooleanProperty(KIOSK, false);
	}
	public String getKioskPassword() {
		return (String)properties.get(KIOSKPASSWORD);
	}
  public boolean isKioskLayoutLocked() {
    return getBooleanProperty(KIOSKLOCKED, false);
  }

  public String getTextProperty(String name) {
    return (String)properties.get(name);
  }
  /**
   * Only a value equal to "true", ignoring case, gives true. Any other stored value, such as "yes"
   * or "1", gives false. The default applies only when the key is absent.
   */
  public boolean getBooleanProperty(String name, boolean defaultValue) {
    String value = (String)properties.get(name);
    if (value != null) {
      if (value.equalsIgnoreCase("true")) {
        return true;
      }
      return false;
    }
    return defaultValue;
  }

  /**
   * "none" or "Custom" match because case is ignored; any other value falls back to SYSTEM, as an
   * absent key does.
   */
  public int getDecoration() {
    String value = (String)properties.get(FRAMEDECORATION);
    if (value == null) {
      return SYSTEM;
    } else if (value.equalsIgnoreCase("NONE")) {
      return NONE;
    } else if (value.equalsIgnoreCase("CUSTOM")) {
      return CUSTOM;
    }
    return SYSTEM;
  }

  /**
   * Always false; for frameSize "maximized", getSize returns the full screen size instead.
   */
  public boolean isMaximized() {
    return false;
  }
  public boolean isFullScreen() {
    String value = (String)properties.get(FRAMESIZE);
    if ((value != null) && value.equalsIgnoreCase("FULLSCREEN")) {
      return true;
    }
    return false;
  }
  /**
   * Each dimension is worked out on its own. An absent or unparsable value gives the screen size,
   * "N%" gives that share of the screen, a plain number is capped at the screen size, and zero or
   * less gives the screen size. On a 1920x1080 screen, width "50%" and height "2000" give
   * 960x1080.
   */
  public Dimension getSize() {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

    String w = (String)properties.get(FRAMEWIDTH);
    String h = (String)properties.get(FRAMEHEIGHT);
    String frameSize = (String)properties.get(FRAMESIZE);
    // Forcing -1 sends both dimensions through the zero-or-less branch, so a maximized frame gets
    // the full screen size whatever width and height are set.
    if ((frameSize != null) && frameSize.equalsIgnoreCase("MAXIMIZED")) {
      w = "-1";
      h = "-1";
    }

    int width = 0;
    int height = 0;

    if (w == null) {
      width = screen.width;
    } else if (w.endsWith("%")) {
      try {
        int percent = Integer.parseInt(w.substring(0,w.length()-1));
        // Multiplies before dividing so integer division keeps the share; a percentage over 100 is
        // capped at the screen width.
        width = Math.min(screen.width, screen.width * percent / 100);
      } catch (Exception e) {
        width = screen.width;
      }
    } else {
      try {
        int size = Integer.parseInt(w);
        width = Math.min(screen.width, size);
        if (width <= 0) {
          width = screen.width;
        }
      } catch (Exception e) {
        width = screen.width;
      }
    }

    if (h == null) {
      height = screen.height;
    } else if (h.endsWith("%")) {
      try {
        int percent = Integer.parseInt(h.substring(0,h.length()-1));
        height = Math.min(screen.height, screen.height * percent / 100);
      } catch (Exception e) {
        height = screen.height;
      }
    } else {
      try {
        int size = Integer.parseInt(h);
        height = Math.min(screen.height, size);
        if (height <= 0) {
          height = screen.height;
        }
      } catch (Exception e) {
        height = screen.height;
      }
    }

    return new Dimension(width, height);

  }


  /**
   * The id argument becomes the item's name; items keep insertion order, which decides which home,
   * help or registration item is found first.
   */
  public void addItem(String id, String title, String description,
                      String filename, boolean home, boolean registration,
                      boolean help, boolean visible) {
    if (items == null) {
      items = new ArrayList();
    }
    Item item = new Item(id, title, description, filename, home, registration,
                         help, visible);
    items.add(item);
  }

  /**
   * Inner, non-static class, so each Item belongs to the Application that created it; its home,
   * registration, help and visible flags back isAutoOpen, isRegistrationTopic, isHelpTopic and
   * isHidden.
   */
  public class Item {
    public String name;
    public String title;
    public String description;
    public String filename;
    public boolean home = false;
    public boolean registration = false;
    public boolean help = false;
    public boolean visible = true;

    /**
     * Separate from title, and null until setRenderTitle is called, since the constructor never
     * sets it.
     */
    protected String renderTitle = null;

    public Item(String name, String title, String description,
                String filename, boolean home, boolean registration,
                boolean help, boolean visible) {
      this.name = name;
      this.title = title;
      this.description = description;
      this.filename = filename;
      this.home = home;
      this.registration = registration;
      this.help = help;
      this.visible = visible;
    }

    public boolean isAutoOpen() {
      return home;
    }
    public String getDescription() {
      return description;
    }
    public String getFilename() {
      return filename;
    }
    public boolean isHelpTopic() {
      return help;
    }
    public boolean isHidden() {
      return !visible;
    }
    public boolean isRegistrationTopic() {
      return registration;
    }
    public String getTitle() {
      return title;
    }
    public String getRenderTitle() {
      return renderTitle;
    }
    public void setRenderTitle(String title) {
      renderTitle = title;
    }
  }

}
