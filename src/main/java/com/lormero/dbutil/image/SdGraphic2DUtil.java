/*
 * Draws text into a BufferedImage at a font size fitted to a box, with helpers to create and fill
 * images and set quality rendering hints. Both drawing methods check the box against the image and
 * pick a size with chooseBestFontSizewithBound. They then derive the font, apply the hints, draw
 * the text so its line top sits at y, and return the line metrics used. main is a demo that draws
 * text into a rectangle, outlines it and saves the image as PNG.
 */
package com.lormero.dbutil.image;

import com.lormero.dbutil.B5mException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class SdGraphic2DUtil {
	public static void main(String [] argv) throws IOException, B5mException{
		BufferedImage image =createBackGroudImage(1000,1000,true);
		Graphics2D g2=(Graphics2D)image.getGraphics();
		Font font=new Font("新宋体", Font.BOLD, 18);
		
		drawString2Rect(font, image, "太阳系", 300, 300, 300, 300, 0xffff0000);
		
		
		// Outlines the text box and a larger box at the same origin, so the fitted text can be
		// compared with its bounds.
		g2.setColor(new Color(0xffff0000,true));
		g2.drawRect(300, 300, 300, 300);
		g2.drawRect(300, 300, 400, 400);
		
		ImageIO.write(image, "png", new File("D:\\e.png"));
	}
	
	public static LineMetrics drawString2Rect(Font font,BufferedImage image,String text,int x,int y,int width,int height,int colorArgb) throws B5mException{
		// Rejects a box that runs past the right or bottom edge; e.g. x=300 and width=300 need an
		// image at least 600 wide.
		if(x+width>image.getWidth()){
			throw new B5mException("x+width is larger than image width.");
		}
		if(y+height>image.getHeight()){
			throw new B5mException("y+height is larger than image height.");
		}
		Graphics2D g2=(Graphics2D)image.getGraphics();
		g2.setFont(font);
		FontRenderContext frc=g2.getFontRenderContext();
		float size=chooseBestFontSizewithBound(text, frc, font, width, height);
		Font newFont=font.deriveFont(size);
		g2.setFont(newFont);
		g2.setColor(new Color(colorArgb,true));
		LineMetrics lm=newFont.getLineMetrics(text, g2.getFontRenderContext());
		setGraphicBetterQuality(g2);
		// drawString takes a baseline, so adding the ascent puts the top of the line's ascent at
		// y.
		g2.drawString(text, x, y+lm.getAscent());
		g2.dispose();
		return lm;
	}
	
	public static LineMetrics drawString2XCenter(Font font,BufferedImage image,String text,int y,int width,int height,int colorArgb) throws B5mException{
		// Only width is checked here because x is computed to centre the text over the whole
		// image.
		if(width>image.getWidth()){
			throw new B5mException("x+width is larger than image width.");
		}
		if(y+height>image.getHeight()){
			throw new B5mException("y+height is larger than image height.");
		}
		Graphics2D g2=(Graphics2D)image.getGraphics();
		g2.setFont(font);
		FontRenderContext frc=g2.getFontRenderContext();
		float size=chooseBestFontSizewithBound(text, frc, font, width, height);
		Font newFont=font.deriveFont(size);
		Rectangle2D rect2d=newFont.getStringBounds(text, g2.getFontRenderContext());
		g2.setFont(newFont);
		g2.setColor(new Color(colorArgb,true));
		LineMetrics lm=newFont.getLineMetrics(text, g2.getFontRenderContext());
		// Centres on the full image width, not on width; e.g. an image 1000 wide with text 200
		// wide starts at x=400.
		float x=(float) ((image.getWidth()-rect2d.getWidth())/2.0);
		setGraphicBetterQuality(g2);
		g2.drawString(text, x, y+lm.getAscent());
		g2.dispose();
		return lm;
	}
	
	public static void setGraphicBetterQuality(Graphics2D g2){
		//===========提高画质设置=======start====
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON); 
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		//===========提高画质设置===========end====
	}
	
	public static BufferedImage createBackGroudImage(int width,int height,int argb){
		BufferedImage image =createBackGroudImage(width,height,true);
		// The image is ARGB, so the alpha byte of argb sets the background's transparency.
		FillImagewithColor(argb, image);
		return image;
	}
	
	public static void FillImagewithColor(int argb,BufferedImage image){
		//image's width and height
		for(int i=0;i<image.getWidth();i++){
			for(int j=0;j<image.getHeight();j++){
				image.setRGB(i, j, argb);
			}
		}
	}
	
	public static BufferedImage createBackGroudImage(int width,int height,boolean isTransparent){
		BufferedImage image=null;
		if(isTransparent){
			// TYPE_INT_ARGB pixels start fully transparent, while TYPE_INT_RGB has no alpha and
			// starts black.
			image=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		}else{
			image=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		}
		return image;
	}
	
	public static float chooseBestFontSizewithBound(String text,FontRenderContext fontRenderContext,Font font,int width,int height){
		// Searches in 1-point steps from 12: it shrinks while the bounds exceed either limit, and
		// otherwise grows until one side reaches its limit and then steps back.
		float size=12.0f;
		Font newFont=font.deriveFont(size);
		Rectangle2D rect2d=newFont.getStringBounds(text, fontRenderContext);
		if(rect2d.getWidth()>width || rect2d.getHeight()>height){
			do{
				size--;
				newFont=newFont.deriveFont(size);
				rect2d=newFont.getStringBounds(text, fontRenderContext);
			}while(rect2d.getWidth()>width || rect2d.getHeight()>height);
		}else{
			do{
				size++;
				newFont=newFont.deriveFont(size);
				rect2d=newFont.getStringBounds(text, fontRenderContext);
			}while(rect2d.getWidth()<width && rect2d.getHeight()<height);
			// The loop stops on the first size that reaches width or height, so the size before it
			// is the largest that stays strictly inside; e.g. if 31 first reaches width 300, 30 is
			// returned.
			size--;
		}
		return size;
	}
	
	
}
