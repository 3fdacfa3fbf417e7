/*
 * Builds an HTML report describing the open document and opens it in a browser, from a menu item
 * that initialize adds to the studio's tool menu. execute makes a fresh HtmlReport in the report
 * field, and each generate method then appends to that report's head, style or body in a fixed
 * order: descriptor table, page overview, per-page element trees, external files and footer. The
 * designFrame field, set in initialize, is what generatePages, getExternalFileList and launchHTML
 * read, so initialize must run before execute. The finished HTML goes to a temporary file whose
 * path is handed to the configured browser.
 */
package com.quaveria.extensions.studio.docreport;

import com.quaveria.common.Environment;
import com.quaveria.common.ui.MessageBox;
import com.quaveria.elements.Document;
import com.quaveria.elements.DocumentDescriptor;
import com.quaveria.elements.Element;
import com.quaveria.elements.ExternalFilename;
import com.quaveria.elements.ExternalProperties;
import com.quaveria.elements.GroupElement;
import com.quaveria.elements.ImageTexturePaint;
import com.quaveria.elements.Page;
import com.quaveria.elements.PageHandler;
import com.quaveria.elements.PropertyStore;
import com.quaveria.elements.components.ComponentElement;
import com.quaveria.elements.designer.AppMenu;
import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.open.designer.ExtensionMenuItem;
import com.quaveria.elements.open.designer.StudioExtension;
import com.quaveria.elements.shapes.ImageElement;
import com.quaveria.report.html.HtmlAttribute;
import com.quaveria.report.html.HtmlAttributes;
import com.quaveria.report.html.HtmlReport;
import com.quaveria.report.html.HtmlTag;

import java.awt.Paint;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.MenuElement;

/**
 * Follows the studio extension lifecycle: isValid decides whether it loads, initialize installs
 * the menu item, isAvailable enables it, and execute produces the report.
 */
public class DocumentStructureExtension implements StudioExtension {
  
  /**
   * Assigned only in initialize; execute's own frame parameter is used only for the document in
   * execute itself and the error dialog, while the helper methods read this field.
   */
  protected DesignFrame designFrame;
  /**
   * Replaced by a new report on every execute; every generate method writes into it, so calling
   * one before execute would dereference null.
   */
  protected HtmlReport  report;
  
  public boolean isValid(DesignFrame designFrame, String productID, String productVersion) {
    // Only the product ID is compared; productVersion is ignored, and any ID other than "NES"
    // shows a notice and refuses the extension.
    if (!productID.equals("NES")) {
      MessageBox.showInformation(designFrame,"Document Structure Report","The Document Structure Report extension requires Quaveria Elements Studio 1.0 or greater");
      return false;
    }
    return true;
  }
  
  public void initialize(DesignFrame designFrame) {
    this.designFrame = designFrame;
    AppMenu menu = designFrame.getToolMenu();
    try {
      // Any exception from this call is swallowed, so the menu item below is still added even if
      // it fails.
      menu.menuSelected(null);
    } catch(Exception e) {}
    ExtensionMenuItem item = new ExtensionMenuItem(this,"Document Structure Report...");
    menu.add(item);
  }
  
  /** 
   * Check to see if the extension is available to the current context.
   */
  public boolean isAvailable(DesignFrame designFrame) {
    // Depends only on an open document; execute relies on this and dereferences getDocument()
    // without a null check.
    if (designFrame.getDocument() != null)
      return true;
    return false;
  }
  
  /**
   * Execute the extension in the given DesignFrame.
   */
  public void execute(DesignFrame designFrame) {
    Document document = designFrame.getDocument();
    
    // The order of the calls below is the section order in the body; generateDocumentSettings adds
    // nothing, so the descriptor table is followed directly by the page overview.
    report = new HtmlReport();
    generateHeader(document.getDescriptor().getTitle());
    generateStyle();
    report.getBody().add("<p><h1>Quaveria Elements Document Structure Report</h1>\n");
    generateDescriptor(document.getDescriptor(),document.getLocation());
    generateDocumentSettings();
    generatePages();
    generateExternalFiles();
    generateFooter();
    
    File tempFile = null;
    try {
      // The file is removed when the JVM exits; any IOException while creating or writing it shows
      // an error and returns before launching a browser, and the try-with-resources closes the
      // writer either way.
      tempFile = File.createTempFile("neds",".html");
      tempFile.deleteOnExit();
      try (FileWriter fw = new FileWriter(tempFile)) {
        fw.write(report.toString());
        fw.flush();
      }
    } catch(IOException e) {
      MessageBox.showError(designFrame,"Document Structure Report","The report cannot be written: " + e.getMessage());
      return;
    }
    launchHTML(tempFile.getAbsolutePath());
  }
  
  public boolean isAutoExecute() {
    return false;
  }
  
  // protected methods
  
  protected void generateHeader(String title) {
    report.getHead().add(new HtmlTag("meta",new HtmlAttributes(new HtmlAttribute[] {new HtmlAttribute("name","GENERATOR"),new HtmlAttribute("content","Quaveria Elements Studio Document Structure Extension 1.0")}),false));
    // A null title concatenates as the text "null" in the window title.
    report.getHead().add(new HtmlTag("title").addItem("Document Structure: " + title));
  }
  
  protected void generateStyle() {
    StringBuffer sb = new StringBuffer();
    // td.h styles the section headings built in generatePages and generatePageDetails, and a.page
    // styles the page links in the overview table.
    sb.append("body { font-size: 9pt;font-family : Verdana, Geneva, Arial, Helvetica, sans-serif;color: black;background: #FFFFFF; }");
    sb.append("h1   { font-size: 12pt;font-family : Verdana, Geneva, Arial, Helvetica, sans-serif;font-weight: bold;color : #000066; }");
    sb.append("p    { font-size: 9pt;font-family : Verdana, Geneva, Arial, Helvetica, sans-serif;color: black; }");
    sb.append("td   { font-size: 9pt;font-family : Verdana, Geneva, Arial, Helvetica, san-serif; }");
    sb.append("td.h { font-size: 11pt;font-family : Verdana, Geneva, Arial, Helvetica, sans-serif;font-weight: bold;color : #606060; }");
    sb.append("a.page { color: #0000AA; text-decoration: none }");
    sb.append("a.page:active { color: #0000AA; text-decoration: underline }");
    sb.append("a.page:hover { color: #0000AA; text-decoration: underline }");
    
    report.getStyle().add(sb.toString());
  }
  
  protected void generateDescriptor(DocumentDescriptor descriptor,String location) {
    // Starts with a rule row, a coloured banner row and another rule row; the property rows
    // follow, and addPropertyRow drops any field whose value is null or empty, so a bare
    // descriptor yields only the banner.
    HtmlTag table = new HtmlTag("table","border=0 width=100% cellspacing=0 cellpadding=0");
    HtmlTag tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td","height=1 bgcolor=#303030 colspan=2").addItem(""));
    table.add(tr);
    
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td","width=100% bgcolor=#5C77B5 colspan=2").addItem("<font color=\"#FFFFFF\"><b>Unpublished Document</b></font>"));
    table.add(tr);
    
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td","height=1 bgcolor=#303030 colspan=2").addItem(""));
    table.add(tr);
    
    addPropertyRow(table, "Title",descriptor.getTitle());
    addPropertyRow(table, "Subject",descriptor.getSubject());
    addPropertyRow(table, "Author",descriptor.getAuthor());
    addPropertyRow(table, "Website",descriptor.getWebsite());
    addPropertyRow(table, "Company",descriptor.getCompany());
    addPropertyRow(table, "Category",descriptor.getCategory());
    addPropertyRow(table, "Keywords",descriptor.getKeywords());
    addPropertyRow(table, "Description",descriptor.getDescription());
    addPropertyRow(table, "Summary",descriptor.getSummary());
    addPropertyRow(table, "Copyright",descriptor.getCopyright());
    // The "&nbsp;" spacer is non-empty and so passes getPropertyRow's filter; an empty but
    // non-null location still adds the spacer while its own Location row is dropped.
    if (location != null) {
      addPropertyRow(table,"&nbsp;","&nbsp;");
      addPropertyRow(table, "Location",location);
      
    }
    report.getBody().add(table);
    
  }
  
  protected void generateDocumentSettings() {
    
  }
  
  protected void generatePages() {
    report.getBody().add("<p>");
    // Six columns: number, page link, type, visible, printable and element count; colspan=6 on the
    // heading and rule rows spans all of them.
    HtmlTag table = new HtmlTag("table","border=0 width=100% cellspacing=0 cellpadding=0");
    HtmlTag tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td class=h","height=30 colspan=6").addItem("Page Overview"));
    table.add(tr);
    
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td","height=1 bgcolor=#303030 colspan=6").addItem(""));
    table.add(tr);
    
    // column headers
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td","bgcolor=#5C77B5").addItem(""));
    tr.add(new HtmlTag("td","bgcolor=#5C77B5").addItem("<font color=\"#FFFFFF\"><b>Page</b></font>"));
    tr.add(new HtmlTag("td","bgcolor=#5C77B5").addItem("<font color=\"#FFFFFF\"><b>Type</b></font>"));
    tr.add(new HtmlTag("td","bgcolor=#5C77B5").addItem("<font color=\"#FFFFFF\"><b>Visible</b></font>"));
    tr.add(new HtmlTag("td","bgcolor=#5C77B5").addItem("<font color=\"#FFFFFF\"><b>Printable</b></font>"));
    tr.add(new HtmlTag("td","bgcolor=#5C77B5").addItem("<font color=\"#FFFFFF\"><b># Elements</b></font>"));
    table.add(tr);
    
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td","height=1 bgcolor=#303030 colspan=6").addItem(""));
    table.add(tr);
    
    Document document = designFrame.getDocument();
    ArrayList pages = document.getPageHandler().getPages();
    Page page = null;
    int cnt = pages.size();
    for (int i=0;i<cnt;i++) {
      page = (Page)pages.get(i);
      
      tr = new HtmlTag("tr");
      // Page numbers are 1-based positions in the page handler's list, not stored page attributes.
      tr.add(new HtmlTag("td").addItem(""+(i+1)));
      
      // The href uses getLinkName, so a page named "Cover Page" links to "#Cover_Page", matching
      // the anchor that generatePageDetails writes for it.
      HtmlTag link = new HtmlTag("a class=page", "href=#" + getLinkName(page.getName())).addItem(page.getName());
      tr.add(new HtmlTag("td").addItem(link));
      
      // Type MASTER is labelled Master and every other value Normal. The Visible column is Yes only
      // for type VISIBLE, so a master page always shows Visible as No.
      int type = page.getPageType();
      if (type == Page.MASTER) {
        tr.add(new HtmlTag("td").addItem("Master"));
      } else {
        tr.add(new HtmlTag("td").addItem("Normal"));
      }
      
      if (type == Page.VISIBLE) {
        tr.add(new HtmlTag("td").addItem("Yes"));
      } else {
        tr.add(new HtmlTag("td").addItem("No"));
      }
      if (page.isPrintable()) {
        tr.add(new HtmlTag("td").addItem("Yes"));
      } else {
        tr.add(new HtmlTag("td").addItem("No"));
      }
      
      // Counts the same collection that generatePageDetails walks for its top-level rows; children
      // listed under groups there are not part of this count.
      int count = page.getElementHandler().getElements().size();
      tr.add(new HtmlTag("td").addItem(""+count));
      
      table.add(tr);
    }
    report.getBody().add(table);
    
    int pageCount = pages.size();
    // Detail sections follow the overview table in the same page order, so each link lands on an
    // anchor further down the body.
    for (int i=0;i<pageCount;i++) {
      page = (Page)pages.get(i);
      generatePageDetails(page);
    }
  }
  
  protected String getLinkName(String name) {
    // Only spaces become underscores, e.g. "Page 2" gives "Page_2"; a null name throws
    // NullPointerException.
    return name.replace(' ','_');
  }
  
  protected void generatePageDetails(Page page) {
    report.getBody().add("<p>");
    HtmlTag table = new HtmlTag("table","border=0 width=100% cellspacing=0 cellpadding=0");
    HtmlTag tr = new HtmlTag("tr");
    // Same getLinkName mapping as the overview link, so the two always agree for a given page
    // name.
    HtmlTag anchor = new HtmlTag("a","name=" + getLinkName(page.getName())).addItem("Page Details: " + page.getName());
    tr.add(new HtmlTag("td class=h","height = 30 colspan=2").addItem(anchor));
    table.add(tr);
    
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td","height=1 bgcolor=#303030 colspan=2").addItem(""));
    table.add(tr);
    
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td width=\"50%\"","bgcolor=#5C77B5").addItem("<font color=\"#FFFFFF\"><b>Element</b></font>"));
    tr.add(new HtmlTag("td width=\"50%\"","bgcolor=#5C77B5").addItem("<font color=\"#FFFFFF\"><b>Type</b></font>"));
    table.add(tr);
    
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td","height=1 bgcolor=#303030 colspan=2").addItem(""));
    table.add(tr);
    
    // Elements are copied into a new list so sorting by name leaves the page's own collection in
    // its stored order.
    Iterator it = page.getElementHandler().getElements().iterator();
    ArrayList list = new ArrayList();
    while (it.hasNext()) {
      list.add(it.next());
    }
    Collections.sort(list,new ElementComparator());
    it = list.iterator();
    while (it.hasNext()) {
      generateElementDetails(table,(Element)it.next());
    }
    report.getBody().add(table);
  }
  
  /**
   * Orders elements by String.compareTo on their names, which is case-sensitive, so "Zone" sorts
   * before "arrow"; a null name throws NullPointerException.
   */
  class ElementComparator implements Comparator {
    public int compare(Object o1,Object o2) {
      String n1 = ((Element)o1).getName();
      String n2 = ((Element)o2).getName();
      return n1.compareTo(n2);
    }
    /**
     * The comparator holds no state, so any two instances are treated as equal.
     */
    public boolean equals(Object obj) {
      return obj instanceof ElementComparator;
    }
  }
  
  protected void generateElementDetails(HtmlTag table,Element element) {
    HtmlTag tr = new HtmlTag("tr");
    // The indent comes from getLevel, so it depends on how many parent links the element has, not
    // on the recursion depth here.
    tr.add(new HtmlTag("td").addItem(getPad(getLevel(element)) + element.getName()));
    tr.add(new HtmlTag("td").addItem(getElementCategory(element)));
    table.add(tr);
    
    // groups list their children, sorted by name, beneath themselves
    if (element instanceof GroupElement) {
      // Recursion is depth-first: a group's children, again sorted by name, are written directly
      // beneath the group row, and nested groups repeat this at their own depth.
      Iterator it = ((GroupElement)element).getElements().iterator();
      ArrayList list = new ArrayList();
      while (it.hasNext()) {
        list.add(it.next());
      }
      Collections.sort(list,new ElementComparator());
      it = list.iterator();
      while (it.hasNext()) {
        generateElementDetails(table,(Element)it.next());
      }
    }
    
  }
  
  protected String getPad(int level) {
    String nbsp = "&nbsp;";
    
    // Each pad is level*5 copies of "&nbsp;" followed by "-&nbsp;", so level 1 gives five
    // non-breaking spaces, a dash and a space, and level 2 gives ten spaces before the dash.
    // Top-level elements get no pad at all.
    StringBuffer sb = new StringBuffer(6 * level);
    for (int i=0;i<level * 5;i++) {
      sb.append(nbsp);
    }
    // For level 0 the loop above runs zero times, so this check only avoids appending the dash.
    if (level == 0)
      return "";
    return sb.toString() + "-" + nbsp;
  }
  
  protected int getLevel(Element element) {
    int level = 0;
    // Each step up the parent chain adds one; an element whose getParent() is null gets level 0.
    while (element.getParent() != null) {
      element = element.getParent();
      level++;
    }
    return level;
  }
  
  protected void generateExternalFiles() {
    HashMap map = getExternalFileList();
    // With no external files the whole section, including its leading paragraph, is omitted.
    if (map == null || map.size() == 0) {
      return;
    }
    report.getBody().add("<p>");
    HtmlTag table = new HtmlTag("table","border=0 width=100% cellspacing=0 cellpadding=0");
    HtmlTag tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td class=d","height=30 colspan=2").addItem("<b>External Files</b>"));
    table.add(tr);
    
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td","height=1 bgcolor=#303030 colspan=2").addItem(""));
    table.add(tr);
    
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td width=50%","bgcolor=#5C77B5").addItem("<font color=\"#FFFFFF\"><b>Filename</b></font>"));
    tr.add(new HtmlTag("td width=50%","bgcolor=#5C77B5").addItem("<font color=\"#FFFFFF\"><b>Use by Element</b></font>"));
    table.add(tr);
    
    tr = new HtmlTag("tr");
    tr.add(new HtmlTag("td","height=1 bgcolor=#303030 colspan=2").addItem(""));
    table.add(tr);
    
    // HashMap iteration order is unspecified, so unlike element rows these file rows come out in
    // no sorted order.
    Iterator it = map.keySet().iterator();
    
    while (it.hasNext()) {
      String key = (String)it.next();
      // Files found only as page backgrounds map to the empty string, leaving the element column
      // blank.
      String value = (String)map.get(key);
      tr = new HtmlTag("tr");
      tr.add(new HtmlTag("td").addItem(key));
      tr.add(new HtmlTag("td").addItem(value));
      table.add(tr);
      
    }
    
    report.getBody().add(table);
  }
    
    
    protected void generateFooter() {
      Date now = new Date();
      // Uses the default locale's date style at the moment the report is built; no time of day is
      // shown.
      DateFormat df = DateFormat.getDateInstance();
      String date = df.format(now);
      report.getBody().add("<p>&nbsp;");
      report.getBody().add("<p>");
      report.getBody().add(new HtmlTag("font",new HtmlAttribute("size","1")).addItem("<b>Document Structure Generated:</b> " + date));
      
    }
    
    public void abort(DesignFrame designFrame) {
      
    }
    
    protected void addPropertyRow(HtmlTag tag,String name, String value) {
      HtmlTag row = getPropertyRow(name,value);
      if (row != null)
        tag.add(row);
    }
    
    protected HtmlTag getPropertyRow(String name, String value) {
      // Only the value is checked; the name is written as given, including HTML such as "&nbsp;".
      if (value == null || value.length() == 0)
        return null;
      HtmlTag row = new HtmlTag("tr");
      HtmlTag nameCell = new HtmlTag("td",new HtmlAttribute("width","30%"));
      nameCell.addAttribute(new HtmlAttribute("valign","top"));
      nameCell.add(name);
      row.add(nameCell);
      HtmlTag valueCell = new HtmlTag("td",new HtmlAttribute("width","70%"));
      valueCell.add(value);
      row.add(valueCell);
      return row;
    }
    
    /**
     * Opens the given HTML file in the browser configured in the preferences.
     */
    protected void launchHTML(String page) {
      // The browser location preference defaults to the empty string; Environment.launchBrowser
      // returning false is the only failure signal, and it leads to the preferences hint.
      String browser = PropertyStore.getTextProperty("Options.Browser.Browser Location","");
      if (!Environment.launchBrowser(browser,page)) {
        MessageBox.showInformation(designFrame,"Launch Browser","Quaveria Elements Studio was unable to locate your browser. In order to setup the browser\n" +
          "used by Quaveria Elements Studio, goto Tools>Preferences and select the browser location\n" +
          "in the Options/Browser category.");
        return;
      }
    }
    
      /**
       * Return the menu in the DesignFrame that has the given name.
       */
      protected JMenu getNamedMenu(DesignFrame designFrame,String name) {
        // Searches only the top-level entries of the menu bar, matching text exactly and
        // case-sensitively, and returns null when none match.
        MenuElement[] subElements = designFrame.getJMenuBar().getSubElements();
        for (int i=0;i<subElements.length;i++) {
          if (subElements[i] instanceof JMenu ) {
            JMenu menu = (JMenu)subElements[i];
            if (menu.getText().equals(name)) {
              return menu;
            }
          }
        }
        return null;
      }
      
      protected HashMap getExternalFileList() {
        Document document = designFrame.getDocument();
        // Keys are filenames, so each file appears once; a later put overwrites the earlier value,
        // so a file used by several elements keeps only the last element name visited, and a
        // background file later used by an element shows that element.
        HashMap map = new HashMap();
        
        PageHandler pageHandler = document.getPageHandler();
        
        String filename;
        Page page = null;
        Iterator it = pageHandler.getPages().iterator();
        while (it.hasNext()) {
          page = (Page)it.next();
          
          Paint paint = page.getBackground();
          // Backgrounds are recorded before the page's elements, so an element that uses the same
          // file replaces the empty value.
          if (paint != null && paint instanceof ImageTexturePaint) {
            ExternalFilename externalFilename = ((ImageTexturePaint)paint).getFilename();
            if (externalFilename != null) {
              filename = externalFilename.getFilename();
              if (filename != null && filename.length() > 0) {
                map.put(filename,"");
              }
            }
          }
          
          // Only the elements directly in the page's element handler are visited; children inside
          // groups are not descended into here, unlike generateElementDetails.
          Iterator eit = page.getElementHandler().getElements().iterator();
          while (eit.hasNext()) {
            Element element = (Element)eit.next();
            ExternalProperties externalProperties = null;
            // Because of the else-if chain, an ImageElement contributes only its own filename and
            // is never examined as ExternalProperties.
            if (element instanceof ImageElement) {
              filename = ((ImageElement) element).getFilename();
              if (filename != null && filename.length() > 0) {
                map.put(filename,element.getName()); 
              }
            } else if (element instanceof ExternalProperties) {
              externalProperties = (ExternalProperties)element;
            } else if (element instanceof ComponentElement) {
              // For components, the wrapped Swing component itself may supply the external
              // filenames.
              JComponent component = ((ComponentElement)element).getComponent();
              if (component instanceof ExternalProperties) {
                externalProperties = (ExternalProperties) component;
              }
            }
            
            if (externalProperties != null) {
              // A null list or null entries are skipped, and entries with null or empty filenames
              // add nothing.
              ArrayList externalFilenames = externalProperties.getExternalFilenames();
              if (externalFilenames != null) {
                int cnt = externalFilenames.size();
                for (int i=0;i<cnt;i++) {
                  ExternalFilename externalFilename = (ExternalFilename)externalFilenames.get(i);
                  if (externalFilename != null) {
                    filename = externalFilename.getFilename();
                      if (filename != null && filename.length() > 0) {
                        map.put(filename,element.getName());
                      }
                  }
                }
              } 
            }
            
            
          }
        }
        
        return map;
      }

	public String getElementCategory(Element element) {
		// Uses the element's own description as its category, falling back to "Element" when that
		// is null or empty.
		String name = element.getElementDescription();
		if (name == null || name.length() == 0)
			return "Element";
		return name;
	}

}
