/*
 * Static helpers derive shaded or blended colours from a base colour. Null input falls back to
 * fixed grey constants, and white and black map to fixed greys instead of Color.darker or
 * brighter. Every result is built from red, green and blue only, so it is opaque.
 */
package com.quaveria.elements.dx.install.wizard;

import java.awt.Color;

public class UIUtilities {
  public static final Color WHITE_BRIGHTER = new Color(200, 200, 200);

  public static final Color WHITE_DARKER = new Color(140, 140, 140);

  public static final Color BLACK_BRIGHTER = new Color(125, 125, 125);

  public static final Color BLACK_DARKER = new Color(75, 75, 75);

  /**
   * Null and white both give grey 140, and black gives grey 75; any other colour uses
   * Color.darker.
   */
  public static Color getDarker(Color c) {
    if (c == null) {
      return WHITE_DARKER;
    }
    if (c.equals(Color.white)) {
      return WHITE_DARKER;
    }
    if (c.equals(Color.black)) {
      return BLACK_DARKER;
    }
    return c.darker();
  }

  public static Color getDarker(Color c, float factor) {
    if (c == null) {
      return WHITE_DARKER;
    }
    // factor must lie in 0..1; above that a channel passes 255 and the Color constructor throws.
    // The result is opaque whatever the alpha of c.
    return new Color((int) Math.max(c.getRed() * factor, 0), (int) Math.max(c.getGreen() * factor, 0), (int) Math.max(c.getBlue() * factor, 0));
  }

  /**
   * Null and white give grey 200, and black gives grey 125; any other colour uses Color.brighter.
   */
  public static Color getBrighter(Color c) {
    if (c == null) {
      return WHITE_BRIGHTER;
    }
    if (c.equals(Color.white)) {
      return WHITE_BRIGHTER;
    }
    if (c.equals(Color.black)) {
      return BLACK_BRIGHTER;
    }
    return c.brighter();
  }

  public static Color getBrighter(Color c, float factor) {
    if (c == null) {
      return WHITE_BRIGHTER;
    }
    // factor must not be negative. E.g. (100,150,200) with factor 1.5 gives (150,225,255). Alpha
    // is dropped.
    return new Color((int) Math.min(c.getRed() * factor, 255), (int) Math.min(c.getGreen() * factor, 255), (int) Math.min(c.getBlue() * factor, 255));
  }

  /**
   * Shifts every channel by amount and clamps it to 0..255, e.g. (250,10,100) with 20 gives
   * (255,30,120); a null colour throws.
   */
  public static Color adjustColor(Color c, int amount) {
    int r = Math.min(255, Math.max(0, c.getRed() + amount));
    int g = Math.min(255, Math.max(0, c.getGreen() + amount));
    int b = Math.min(255, Math.max(0, c.getBlue() + amount));

    return new Color(r, g, b);
  }

  /**
   * Integer division truncates, e.g. red 0 and 255 give 127.
   */
  public static Color getMidPoint(Color a, Color b) {
    int r = (a.getRed() + b.getRed()) / 2;
    int g = (a.getGreen() + b.getGreen()) / 2;
    int blue = (a.getBlue() + b.getBlue()) / 2;
    return new Color(r, g, blue);
  }
}
