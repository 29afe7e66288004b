/*
 * Scales a pixel size given against a reference resolution to the default screen's current display
 * mode: it divides the size by the reference and multiplies by the screen's height or width. The
 * instance methods take the reference from the inherited ResHeight and ResWidth, while the static
 * ones take it as arguments. All share one lazily fetched static screen device.
 */
package com.fenrenix.os2200.util;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

public class DialogDimension extends Resolution{

	/**
	 * Fetched once on first use and shared by every instance; the display mode itself is read
	 * again on each call.
	 */
	private static GraphicsDevice gd;
	
	public DialogDimension(Resolution res) {
		super(res);
		
	}
	
	private static void setGD(){
		// Get the local graphics environment
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        //Get the graphics device
        gd = ge.getDefaultScreenDevice();
	}
	
	public int getHeight(int height){
		double h = height;
		double heightRatio = h/ResHeight;
		
		if(gd == null){
			setGD();
		}
 
        // Example: height 300 against ResHeight 600 on a 1080-pixel-high display gives 0.5 × 1080
        // = 540.
        return Math.toIntExact(Math.round( heightRatio * gd.getDisplayMode().getHeight()));
	}
	
	public int getWidth(int width){

		double w = width;		
		double widthRatio = w/ResWidth;

		if(gd == null){
			setGD();
		}
		
        return Math.toIntExact(Math.round(widthRatio * gd.getDisplayMode().getWidth()));
	}
	public int getHeight(int height,Resolution res){
		double h = height;
		double heightRatio = h/ResHeight;

		
		if(gd == null){
			setGD();
		}
		this.reset();
        return Math.toIntExact(Math.round(heightRatio * gd.getDisplayMode().getHeight()));
	}
	
	public int getWidth(int w,Resolution res){

		double widthRatio = w/ResWidth;

		if(gd == null){
			setGD();
		}
		this.reset();
        return Math.toIntExact(Math.round(widthRatio * gd.getDisplayMode().getWidth()));
	}
	public static int getStaticHeight(int height, double screenWidth, double screenHeight){
		double h = height;
		double heightRatio = h/screenHeight;
		
		if(gd == null){
			setGD();
		}

        return Math.toIntExact(Math.round( heightRatio * gd.getDisplayMode().getHeight()));
	}
	
	public static int getStaticWidth(int width, double screenWidth, double screenHeight){

		double w = width;		
		double widthRatio = w/screenWidth;

		if(gd == null){
			setGD();
		}
		
        return Math.toIntExact(Math.round(widthRatio * gd.getDisplayMode().getWidth()));
	}
}
