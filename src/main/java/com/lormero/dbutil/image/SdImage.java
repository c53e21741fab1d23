/*
 * Reads and writes one 8-bit colour channel of a wrapped BufferedImage through its packed ARGB
 * ints, with red at shift 16, green at 8 and blue at 0, so getSumofRGB ranges from 0 to 765.
 */
package com.lormero.dbutil.image;

import java.awt.image.BufferedImage;

/**
 * Per-channel access to the pixels of a BufferedImage. A setter changes one channel and keeps the
 * others and alpha.
 */
public class SdImage {
	BufferedImage image;

	public SdImage(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getRed(int x, int y) {
		return (image.getRGB(x, y) >> 16) & 0xff;
	}

	public int getGreen(int x, int y) {
		return (image.getRGB(x, y) >> 8) & 0xff;
	}

	public int getBlue(int x, int y) {
		return image.getRGB(x, y) & 0xff;
	}

	public int getSumofRGB(int x, int y) {
		return getRed(x, y) + getGreen(x, y) + getBlue(x, y);
	}

	public void setRed(int value, int x, int y) {
		setChannel(value, 16, x, y);
	}

	public void setGreen(int value, int x, int y) {
		setChannel(value, 8, x, y);
	}

	public void setBlue(int value, int x, int y) {
		setChannel(value, 0, x, y);
	}

	private void setChannel(int value, int shift, int x, int y) {
		// Masks out only this channel's byte (for shift 8 the mask is ~0xff00) and keeps the
		// value's low 8 bits, so 300 is written as 44.
		int argb = image.getRGB(x, y) & ~(0xff << shift);
		image.setRGB(x, y, argb | ((value & 0xff) << shift));
	}
}
