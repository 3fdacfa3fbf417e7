// Stand-in for the maker's document model (not in this repository): a page background made of an
// image file. It paints the image as a tile; while the file cannot be read it paints plain white.
package com.quaveria.elements;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.File;

import javax.imageio.ImageIO;

public class ImageTexturePaint implements Paint {
	protected ExternalFilename filename;
	protected File file;
	protected Paint paint;

	/**
	 * @param filename the name as the document gives it
	 * @param file the same file resolved against the document's folder
	 */
	public ImageTexturePaint(ExternalFilename filename, File file) {
		this.filename = filename;
		this.file = file;
	}

	public ExternalFilename getFilename() {
		return filename;
	}

	/**
	 * The image is read on first use; an unreadable file gives plain white.
	 */
	protected synchronized Paint getPaint() {
		if(paint == null) {
			BufferedImage image = null;
			try {
				image = ImageIO.read(file);
			}
			catch(Exception e) {
				image = null;
			}
			if(image != null)
				paint = new TexturePaint(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
			else
				paint = Color.white;
		}
		return paint;
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		return getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	public int getTransparency() {
		return getPaint().getTransparency();
	}
}
