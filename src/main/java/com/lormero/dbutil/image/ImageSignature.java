/*
 * Marks an image by adjusting its top-left 3x3 pixels so that each pixel's red+green+blue sum is a
 * multiple of 7. isSigned tests those same nine pixels.
 */
package com.lormero.dbutil.image;

import com.lormero.dbutil.B5mException;

public class ImageSignature {
	public static void sign(SdImage image) throws B5mException {
		if(image.getImage().getWidth()<4 || image.getImage().getHeight()<4){
			throw new B5mException("Image is too small, both width and height should larger than 4 pixs");
		}else{
			addSignGraph(image);
		}
	}
	
	public static boolean isSigned(SdImage image){
		for(int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				if(image.getSumofRGB(x, y) % 7 != 0){
					return false;
				}
			}
		}
		return true;
	}

	// Nudges the top-left 3x3 pixels so each RGB sum becomes a multiple of 7.
	static void addSignGraph(SdImage image) {
		for(int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				int colorSum = image.getSumofRGB(x, y);
				// gap lies in 1..7, so a sum already divisible by 7 gets gap 7 and is still raised
				// by 7.
				int gap=7 - colorSum % 7;
				if(image.getRed(x, y) < 233 && image.getGreen(x, y) < 233 && image.getBlue(x, y) < 233){
					// Raises red, green and blue in turn until gap is used up; e.g. sum 100 gives
					// gap 5, so red +2, green +2, blue +1 reaches 105, and at most +3 per channel
					// keeps channels below 233 in range.
					while(gap > 0){
						image.setRed(image.getRed(x, y)+1, x, y);
						if(--gap <= 0){
							break;
						}
						image.setGreen(image.getGreen(x, y)+1, x, y);
						if(--gap <=0){
							break;
						}
						image.setBlue(image.getBlue(x, y)+1, x, y);
						if(--gap <= 0){
							break;
						}
					}
				} else {
					// gap becomes colorSum % 7, the amount to subtract instead; e.g. sum 600 loses
					// 5 to reach 595, and channels already at 0 are passed over.
					gap=7 - gap;
					while(gap > 0){
						if(image.getRed(x, y) > 0 ){
							image.setRed(image.getRed(x, y)-1, x, y);
							if(--gap <= 0){
								break;
							}
						}
						if(image.getGreen(x, y) > 0 ){
							image.setGreen(image.getGreen(x, y)-1, x, y);
							if(--gap <= 0){
								break;
							}
						}
						if(image.getBlue(x, y) > 0 ){
							image.setBlue(image.getBlue(x, y)-1, x, y);
							if(--gap <= 0){
								break;
							}
						}
						
					}
				}
			}
		}
	}
}
