package com.quaveria.elements.dx.install.wizard;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * A class with utility methods for measuring and wrapping text. The methods in this class do not perform any
 * painting. The main methods in this class are the getWrappedText
 * () methods. These take a string or ArrayList. They use a delim and fontmetrics
 * to determine how and where to wrap text.
 * 
 */
public class TextUtilities {

  /**
   * Wraps any string of text to fit inside a given width. Newlines in the text
   * are kept and restart the line width count. If no newlines are detected
   * the contents are scanned to see if the contents exceed the given width. If they do,
   * they are wrapped.
   * <p>
   * The separator string is given for when a word does not fit on the current line.
   * when this happens, the word will be placed on the next line, and given the separator delim
   * which is the passed in String (usually a "\n", so
   * its on its own line.)
   * <p>
   * The final parameter is a mode specifying whether to give special attention to spaces or not.
   * When it is 2, spaces are appended to the line without wrapping.
   * 
   * @param text text to wrap
   * @param fm font metrics used to measure the text
   * @param width maximum line width
   * @param delim separator string
   * @param mode wrapping mode
   * @return the wrapped text
   */
  public static String getWrappedText(String text, FontMetrics fm, int width, String delim, int mode) {
    //sanity check
    if (width < 20) {
      return text;
    }
    if ((text == null) || (text.length() == 0)) {
      return text;
    }

    //if no newlines are present && no wrap is needed, return
    if ((text.indexOf('\n') == -1) && (fm.stringWidth(text) < width)) {
      return text;
    }

    if (delim == null) {
      delim = "\n";
    }
    int lineWidth = 0;
    int stringWidth = 0;
    StringBuffer out = new StringBuffer(text.length());
    // Each token carries its trailing separator when there is one, e.g. "ab cd\nef" gives "ab ",
    // "cd\n", "ef". A lone " " or "\n" appears only where separators repeat or lead. Every token
    // here has at least one char, so nextToken never returns null in this loop.
    TextTokenizer tokenizer = new TextTokenizer(text, new char[] { ' ', '\n' }, true);
    while (tokenizer.hasMoreTokens()) {
      String word = tokenizer.nextToken();
      // The measured width includes the trailing space or newline.
      stringWidth = fm.stringWidth(word);

      //special handling for spaces.
      if (word.equals(" ") && (mode == 2)) {
        out.append(word);
        lineWidth += stringWidth;
        continue;
      }

      //special handling for return tokens
      if (word.equals("\n")) {
        out.append(word);
        lineWidth = 0;

        continue;
      }

      //all normal words
      if ((lineWidth + stringWidth) > width) {
        //to big on the line
        if (out.length() == 0) {
          //this word is too big, add it and then adjust everything
          //for the next words.
          out.append(word);
          // A first word wider than width is kept whole; words are never split.
          if (word.endsWith("\n")) {
            lineWidth = 0;
          }
          else {
            lineWidth = stringWidth;
          }
        }
        else { //too big
          // The separator is added only when the line already holds text; after a newline the word
          // starts the line itself.
          if (lineWidth > 0) {
            out.append(delim);
          }
          out.append(word);
          // A word ending in a newline closes its line.
          if (word.endsWith("\n")) {
            lineWidth = 0;
          }
          else {
            lineWidth = stringWidth;
          }
        }
      }
      else { //just add it to the line
        out.append(word);
        if (word.endsWith("\n")) {
          lineWidth = 0;
        }
        else {
          lineWidth += stringWidth;
        }
      }
    }

    return out.toString();
  }

  public static String getWrappedText(String text, FontMetrics fm, int width, String delim, int mode, int maxLines) {
    // Text of at most maxLines lines is returned as wrapped. Longer text keeps maxLines-1 lines
    // and ellipsizes the next. maxLines of zero or less yields an empty string.
    String out = getWrappedText(text, fm, width, delim, mode);
    StringBuffer check = new StringBuffer(out);
    int newlineCount = 0;
    int size = check.length();
    for (int i = 0; i < size; i++) {
      if (check.charAt(i) == '\n') {
        newlineCount++;
      }
    }
    // newlineCount counts newlines, so there are newlineCount + 1 lines; e.g. maxLines 3 keeps text
    // with two newlines unchanged.
    if (newlineCount < maxLines) {
      return out;
    }

    StringBuffer buff = new StringBuffer(out.length());
    TextTokenizer tokenizer = new TextTokenizer(out, new char[] { '\n' }, false);
    int lineIndex = 0;
    String word;
    while (tokenizer.hasMoreTokens()) {
      word = tokenizer.nextToken();
      // empty lines come back as null
      if (word == null) {
        word = "";
      }
      if (lineIndex < (maxLines - 1)) {
        buff.append(word + "\n");
      }
      else if (lineIndex == (maxLines - 1)) {
        // The padding widens the last kept line, so getEllipseText usually cuts it and appends
        // "..." to show that text follows. A line that still fits with the padding keeps the
        // spaces and gets no ellipsis.
        word += "            ";
        buff.append(getEllipseText(word, fm, width));
        break;
      }
      lineIndex++;
    }
    return buff.toString();
  }

  /**
   * @param text a List of Runs instances split into tokens to be wrapped
   * @param plainFm the font metrics for plain font
   * @param boldFm font metrics for bold font
   * @param width desired width
   * @param delim separator string
   * @param mode wrapping mode
   * @return A List of Run containing the wrapped text
   */
  public static ArrayList getWrappedText(ArrayList text, FontMetrics plainFm, FontMetrics boldFm, int width, String delim, int mode) {
    //sanity check
    if (width < 20) {
      return text;
    }

    if (text.size() == 0) {
      return text;
    }

    //if no wrap is needed, return
    if ((getUnwrappedWidth(text, plainFm, boldFm)) < width) {
      // Widths are summed over all runs, newlines included, as if they were one line.
      return text;
    }

    if (delim == null) {
      delim = "\n";
    }

    // lineWidth carries across runs, so wrapping follows the combined line, not each run alone.
    // Each output Run keeps the style and order of its input run.
    int lineWidth = 0;
    int stringWidth = 0;
    Run run;
    ArrayList out = new ArrayList(text.size());
    int size = text.size();
    for (int i = 0; i < size; i++) {
      run = (Run) text.get(i);
      StringBuffer buff = new StringBuffer(run.value.length());
      TextTokenizer tokenizer = new TextTokenizer(run.value, new char[] { ' ', '\n' }, true);
      while (tokenizer.hasMoreTokens()) {
        String word = tokenizer.nextToken();
        //set up the font style
        if (run.style == Run.PLAIN) {
          stringWidth = plainFm.stringWidth(word);
        }
        else if (run.style == Run.BOLD) {
          stringWidth = boldFm.stringWidth(word);
        }
        else {
          // Runs whose style is neither PLAIN nor BOLD take no width and never cause a wrap.
          stringWidth = 0;
        }

        //special handling for spaces.
        if (word.equals(" ") && (mode == 2)) {
          buff.append(word);
          lineWidth += stringWidth;
        }
        else {
          //special handling for return tokens.
          if (word.endsWith("\n")) {
            //this breaks it all up.
            //check for a wrap.
            if ((lineWidth + stringWidth) > width) {
              buff.append(delim + word);
            }
            else {
              buff.append(word);
            }
            lineWidth = 0;
          }
          else if (word.equals("\n")) {
            buff.append(word);
            lineWidth = 0;
          }
          else { //all normal words
            if ((lineWidth + stringWidth) > width) {
              // Unlike the String version, the separator is added even when the line is empty, so
              // a word too wide for any line still gets delim before it.
              buff.append(delim + word);
              lineWidth = stringWidth;
            }
            else { //just add it to the line
              buff.append(word);
              lineWidth += stringWidth;
            }
          }
        }
      }
      String value = buff.toString();
      if ((value == null) || (value.length() == 0)) {
        value = "";
      }
      out.add(new Run(run.style, value));
    }

    return out;
  }

  public static int getHeight(String text, FontMetrics fm) {
    int i = 0;
    int lines = 0;
    boolean done = false;
    if ((text == null) || (text.length() == 0)) {
      return 0;
    }

    // Lines are newlines plus one, so a trailing newline adds a line: "a\nb\n" counts three.
    lines = 1;
    int nlIndex = 0;
    while (!done) {
      nlIndex = text.indexOf('\n', i);
      if (nlIndex != -1) {
        lines++;
        i = nlIndex + 1;
      }
      else {
        done = true;
      }
    }

    return (lines * fm.getHeight());
  }

  /**
   * The provided string is analyzed for its height based on
   * the given font metrics. Unless newlines are present in
   * the text, the multiplier will be 1, and the return
   * value will be the height of the FontMetrics;
   * <p>
   * The list is checked for tokens containing '\n' and
   * then added to the count.
   */
  public static int getHeight(ArrayList text, FontMetrics fm) {
    int i = 0;
    int lines = 0;
    int size;
    Run run;
    if ((text == null) || (text.size() == 0)) {
      return 0;
    }

    // Newlines are counted across all runs; a run boundary alone does not start a line. Runs "a\n"
    // and "b" give two lines.
    lines = 1;
    int nlIndex = 0;

    size = text.size();
    for (int ii = 0; ii < size; ii++) {
      run = (Run) text.get(ii);
      i = 0;
      while ((nlIndex = run.value.indexOf('\n', i)) != -1) {
        lines++;
        i = nlIndex + 1;
      }
    }

    return (lines * fm.getHeight());
  }

  /**
   * Calculates the maximum width of the provided string,
   * based on the given FontMetrics. Both linear strings or strings
   * with newlines are provided. If the text is linear, the corresponding
   * size is returned. Otherwise, if newlines are found, a scan is done
   * to find the maximum width of all strings between newlines.
   */
  public static int getWidth(String text, FontMetrics fm) {
    if ((text == null) || (text.length() == 0)) {
      return 0;
    }
    if (text.indexOf('\n') == -1) {
      return fm.stringWidth(text);
    }
    int max = 0;
    int width = 0;
    TextTokenizer tokenizer = new TextTokenizer(text, new char[] { '\n' }, false);
    String word;
    while (tokenizer.hasMoreTokens()) {
      word = tokenizer.nextToken();
      // Empty lines come back as null and add no width.
      if ((word != null) && (word.length() != 0)) {
        width = fm.stringWidth(word);
        max = Math.max(max, width);
      }
    }

    return max;
  }

  ///////////////////////////////////////////////////////////////////////////

  /**
   * Calculates the dimension of the provided string based
   * on the given font metrisc. Unless newlines are provided
   * in the text, only a single line dimension is returned.
   * If newlines are present, the longest string between all
   * of them is returned, along with a multiple of the height
   * depending on the number of lines.
   * 
   * @param text string to be checked
   * @param fm font metrics reflecting the SAME FONT!!!
   * @return a dimension
   */
  public static Dimension getUnwrappedSize(String text, FontMetrics fm) {
    if ((text == null) || (text.length() == 0)) {
      return new Dimension(0, 0);
    }
    if (text.indexOf('\n') == -1) {
      return new Dimension(fm.stringWidth(text), fm.getHeight());
    }
    int max = 0;
    int width = 0;
    int height = 0;
    TextTokenizer tokenizer = new TextTokenizer(text, new char[] { '\n' }, false);
    String word;
    while (tokenizer.hasMoreTokens()) {
      word = tokenizer.nextToken();
      // Every nextToken call adds a line, empty ones included, but a trailing newline adds none:
      // "a\n" is one line high here, while getHeight counts two.
      height += fm.getHeight();
      if ((word != null) && (word.length() > 0)) {
        width = fm.stringWidth(word);
        max = Math.max(max, width);
      }
    }

    return new Dimension(max, height);
  }

  /**
   * @param text a List of Runs
   * @param plainFm the font metrics for plain font
   * @param boldFm font metrics for bold font
   * @return width of the text regardless of newlines. The whole thing will be treated as a linear string.
   */
  public static int getUnwrappedWidth(ArrayList text, FontMetrics plainFm, FontMetrics boldFm) {
    int max = 0;
    Run run;
    int size = text.size();
    for (int i = 0; i < size; i++) {
      run = (Run) text.get(i);
      // Anything not PLAIN is measured with boldFm; the wrapping method instead gives such runs
      // zero width.
      if (run.style == Run.PLAIN) {
        max += plainFm.stringWidth(run.value);
      }
      else {
        max += boldFm.stringWidth(run.value);
      }
    }

    return max;
  }

  //////////////////////////////////////////////////////////////////////////

  /**
   * Produces a string with an ellipse that fits within the options of
   * width and font (thats whats taken in.)
   * 
   * @param text string to be wrapped
   * @param fm font metrics of the font to be used
   * @param width maximum width that we cant go over
   * @return the same string passed in or the altered string
   */
  public static String getEllipseText(String text, FontMetrics fm, int width) {
    return getEllipseText(text, fm, width, false);
  }

  /**
   * Produces a string with an ellipse that fits within the options of
   * width and font (thats whats taken in.) This is slightly different then the other in
   * that it allows you to reverse the direction
   * of the ellipses. If start is set to false, the standard "Hello there ..."
   * will be the result. If set to true the results will be "...o there".
   * 
   * @param text string to be wrapped
   * @param fm font metrics of the font to be used
   * @param width maximum width that we cant go over
   * @param start true if the ellipse should be at the begining.
   * @return the same string passed in or the altered string
   */
  public static String getEllipseText(String text, FontMetrics fm, int width, boolean start) {
    if (fm.stringWidth(text) <= width) {
      return text;
    }
    String ellipses = "...";
    int ellipseWidth = fm.stringWidth(ellipses);
    // What is left for the text once room for the ellipsis is reserved.
    width -= ellipseWidth;

    if (!start) {
      char[] data = new char[text.length()];
      text.getChars(0, text.length(), data, 0);
      // ellipseWidth now counts chars. Chars are dropped from the end until the prefix fits; it
      // may reach 0, leaving just "...".
      ellipseWidth = data.length;
      while ((ellipseWidth > 0) && (fm.charsWidth(data, 0, ellipseWidth) > width)) {
        ellipseWidth--;
      }
      return (text.substring(0, ellipseWidth) + ellipses);
    }
    else {
      char[] data = new char[text.length()];
      text.getChars(0, text.length(), data, 0);
      ellipseWidth = 0;
      // Chars are dropped from the front until the suffix fits. The last char is always kept, even
      // when it alone is too wide.
      for (; ellipseWidth < (text.length() - 1);) {
        if (fm.charsWidth(data, ellipseWidth, (text.length() - ellipseWidth)) > width) {
          ellipseWidth++;
        }
        else {
          break;
        }
      }
      return (ellipses + text.substring(ellipseWidth));
    }
  }

  /**
   * @param s1 String one
   * @param s2 string to sort with one
   * @return negative if s1 sorts before s2, positive if after, 0 if equal
   */
  public static int alphanumericCompare(String s1, String s2) {
    // Digit runs compare by value, however long, so "file2" sorts before "file10". Other chars
    // compare by UTF-16 value, case-sensitively.
    int thisMarker = 0;
    int thatMarker = 0;
    int s1Length = s1.length();
    int s2Length = s2.length();

    char[] s1Arr = s1.toCharArray();
    char[] s2Arr = s2.toCharArray();

    while (thisMarker < s1Length && thatMarker < s2Length) {
      char thisCh = s1Arr[thisMarker];
      char thatCh = s2Arr[thatMarker];

      if (isDigit(thisCh) && isDigit(thatCh)) {
        // stringLeftMarker and stringRightMarker represent the start
        // of the number sequence; marker represents the end.
        int stringLeftMarker = thisMarker, stringRightMarker = thatMarker;
        while (thisMarker < s1Length && isDigit(s1Arr[thisMarker])) {
          thisMarker++;
        }
        BigInteger thisNumber = new BigInteger(s1.substring(stringLeftMarker, thisMarker));
        while (thatMarker < s2Length && isDigit(s2Arr[thatMarker])) {
          thatMarker++;
        }
        BigInteger thatNumber = new BigInteger(s2.substring(stringRightMarker, thatMarker));
        if (!thisNumber.equals(thatNumber)) {
          return thisNumber.compareTo(thatNumber);
        }
        // A number that ends either string stops the loop, and the length difference decides, e.g.
        // "a01" against "a1" gives 1 because the numbers are equal.
        if ((thisMarker > (s1Length - 1)) || (thatMarker > (s2Length - 1))) {
          break;
        }
        continue;
      }
      else {
        if (thisCh != thatCh) {
          return thisCh - thatCh;
        }
      }
      thisMarker++;
      thatMarker++;
    } // end while

    // With equal prefixes, the shorter string sorts first.
    return s1Length - s2Length;
  }

  protected static boolean isDigit(char ch) {
    return ((ch >= '0') && (ch <= '9'));
  }

  /////////////////////////////////////////////////////
  /////////////////////////////////////////////////////
  /////////////////////////////////////////////////////
  public static class Run {
    /**
     * Style code of a run; wrapping and measuring pick the font metrics from it.
     */
    public static final int PLAIN = 0;
    public static final int BOLD = 1;
    public int style;
    public String value;

    public Run(int style, String value) {
      this.style = style;
      this.value = value;
    }

    public boolean hasNewline() {
      return ((value != null) && (value.indexOf("\n") != -1));
    }

    public String toString() {
      return ((style == BOLD) ? "B " : "  ") + value;
    }
  }
}
