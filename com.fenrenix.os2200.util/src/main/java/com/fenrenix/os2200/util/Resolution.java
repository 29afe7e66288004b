package com.fenrenix.os2200.util;

/**
 * Contains the width and height of resolution for scaling
 * the gui component according to the screen resolutions.
 */
public class Resolution {
	
	//for scaling
	public static double ResWidth = 0;
	
	public static double ResHeight = 0;
	
	//set the default size of screen//
	public static double firstHeight = 0;
	public static double firstWidth = 0;
	
	private Resolution(){
		
	};

	public Resolution(double rw, double rh){
		
		// The fields are static, so every constructor call overwrites the resolution shared by all
		// users.
		ResWidth = rw;
		ResHeight = rh;
		
		
	}

	/**
	 * Remembers the current resolution as the initial one.
	 */
	public Resolution(Resolution res)
	{
		// The argument is not read. The current static values are captured as the size reset()
		// returns to.
		firstHeight = ResHeight;
		firstWidth = ResWidth;
	}
	
	/**
	 * 
	 * This method resets the screen size to its initial given size
	 */
	public static void reset()
	{
		ResWidth = firstWidth;
		ResHeight = firstHeight;
		
	}
	
	
}
