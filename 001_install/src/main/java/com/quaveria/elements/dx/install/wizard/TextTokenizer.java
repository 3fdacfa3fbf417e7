/*
 * Splits a string into tokens, ending each token at any character in the delim array. nextToken
 * scans from index up to the next delimiter and moves index past it, adding the delimiter to the
 * token when returnToken is set. countTokens replays that scan with countOnly set, then restores
 * index. Text between two adjacent delimiters yields null unless returnToken is set.
 */
package com.quaveria.elements.dx.install.wizard;

public class TextTokenizer {
  protected String text;

  protected char[] delim;

  protected boolean returnToken;

  private int index;

  private int length;

  private boolean countOnly = false;

  private char[] token;

  public TextTokenizer(String text, char[] delim) {
    this(text, delim, false);
  }

  public TextTokenizer(String text, char[] delim, boolean returnToken) {
    this.text = text;
    this.delim = delim;
    this.length = text.length();
    this.returnToken = returnToken;
  }

  /**
   * Counts empty tokens too, so "a,,b" split on ',' gives 3; index is restored, so a later
   * nextToken sees the same tokens.
   */
  public int countTokens() {
    int i = index;
    countOnly = true;
    int count = 0;
    while (index < length) {
      nextToken();
      count++;
    }
    index = i;
    countOnly = false;
    return count;
  }

  public boolean hasMoreTokens() {
    return index < length;
  }

  public String nextToken() {
    if ((text == null) || (index >= length)) {
      return null;
    }

    if (!countOnly) {
      // length + 1 holds the whole remaining text plus one returned delimiter.
      token = new char[length + 1];
    }
    int i = index;
    int count = 0;
    while (i < length) {
      if (!isDelim(text.charAt(i))) {
        if (!countOnly) {
          token[count] = text.charAt(i);
        }
        i++;
        count++;
      }
      else {
        if (returnToken && !countOnly) {
          token[count] = text.charAt(i); //add the delim
          count++;
        }
        break;
      }
    }

    // Skips the delimiter; at the end of the text index becomes length + 1, which hasMoreTokens
    // still treats as done.
    index = i + 1;

    if (!countOnly && (count > 0)) {
      return new String(token, 0, count);
    }
    return null;
  }

  protected boolean isDelim(char c) {
    if (delim.length == 0) {
      return false;
    }
    for (int i = 0; i < delim.length; i++) {
      if (delim[i] == c) {
        return true;
      }
    }
    return false;
  }

  /**
   * Entries may be null where nextToken found an empty token.
   */
  public String[] getTokens() {
    int length = countTokens();
    String[] tokens = new String[length];
    for (int i = 0; i < length; i++) {
      tokens[i] = nextToken();
    }
    return tokens;
  }
}
