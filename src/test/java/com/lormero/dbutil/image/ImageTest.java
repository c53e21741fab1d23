/*
 * Checks ImageSignature on small filled images: an image is unsigned until sign is called and
 * signed afterwards, and an image too narrow to sign is refused with B5mException. It also checks
 * that SdGraphic2DUtil draws text inside a given box or centred across the image. paintedBox finds
 * where the text landed as the bounds of all non-black pixels.
 */
package com.lormero.dbutil.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lormero.dbutil.B5mException;

import java.awt.Font;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageTest {

	@Test
	public void darkAndBrightImagesAreSignedAndChecked() throws Exception {
		// Four colours: near black, white, half transparent and a mid tone, so signing is tried on
		// dark, bright and translucent images alike.
		for (int argb : new int[] { 0xff010101, 0xffffffff, 0x80f01010, 0xff123456 }) {
			SdImage image = new SdImage(SdGraphic2DUtil.createBackGroudImage(8, 8, argb));
			assertFalse(Integer.toHexString(argb), ImageSignature.isSigned(image));
			ImageSignature.sign(image);
			assertTrue(Integer.toHexString(argb), ImageSignature.isSigned(image));
			// Pixel (1,1) is checked only for keeping its alpha, while pixel (3,3) must keep its
			// whole colour.
			assertEquals(argb >>> 24, image.getImage().getRGB(1, 1) >>> 24);
			assertEquals(argb, image.getImage().getRGB(3, 3));
		}
	}

	@Test(expected = B5mException.class)
	public void tooSmallImageIsRefused() throws Exception {
		// An 8x8 image can be signed, but one only 3 pixels wide cannot.
		ImageSignature.sign(new SdImage(new BufferedImage(3, 8, BufferedImage.TYPE_INT_RGB)));
	}

	@Test
	public void textIsDrawnInsideItsBox() throws Exception {
		// paintedBox counts every pixel with a nonzero RGB as painted, so this background must
		// come out black.
		BufferedImage image = SdGraphic2DUtil.createBackGroudImage(200, 100, false);
		Font font = new Font(Font.SANS_SERIF, Font.BOLD, 18);
		SdGraphic2DUtil.drawString2Rect(font, image, "Hello", 20, 30, 80, 40, 0xffff0000);
		int[] box = paintedBox(image);
		// The box starts at (20,30) and is 80 by 40, so every painted pixel must lie in x 20..99
		// and y 30..69.
		assertTrue(box[0] >= 20 && box[2] < 100 && box[1] >= 30 && box[3] < 70);
		// A run wider than 40 pixels shows that the text is drawn at a size that fills much of the
		// box, not as a tiny mark.
		assertTrue(box[2] - box[0] > 40);

		image = SdGraphic2DUtil.createBackGroudImage(200, 100, false);
		SdGraphic2DUtil.drawString2XCenter(font, image, "Hi", 10, 60, 50, 0xffffffff);
		box = paintedBox(image);
		// The painted span's centre, (minX + maxX) / 2, must be within 5 pixels of x = 100 in a
		// 200-wide image.
		assertTrue(Math.abs((box[0] + box[2]) - 200) < 10);
		try {
			// A box starting at x 150 with width 60 runs past the 200-pixel edge, and this must
			// raise B5mException.
			SdGraphic2DUtil.drawString2Rect(font, image, "Hi", 150, 0, 60, 10, 0xffffffff);
			fail();
		} catch (B5mException expected) {
		}
	}

	/** minX, minY, maxX, maxY of the pixels that are no longer black */
	private static int[] paintedBox(BufferedImage image) {
		// The start values let the first painted pixel set all four bounds, and a blank image
		// returns them unchanged.
		int[] box = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// The mask drops alpha, so only the colour decides whether a pixel counts as
				// painted.
				if ((image.getRGB(x, y) & 0xffffff) != 0) {
					box[0] = Math.min(box[0], x);
					box[1] = Math.min(box[1], y);
					box[2] = Math.max(box[2], x);
					box[3] = Math.max(box[3], y);
				}
			}
		}
		return box;
	}
}
