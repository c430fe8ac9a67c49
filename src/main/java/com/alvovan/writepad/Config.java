package com.alvovan.writepad;

/**
 * Config application target depending on the store.
 */
public class Config {

	/** The Constant GOOGLE PLAY.  */
	public final static int GOOGLEPLAY = 0; 	
	
	/** The Constant AMAZON.  */
	public final static int AMAZON = 1; 
	
	/** The Constant SAMSUNG.  */
	public final static int SAMSUNG = 2; 
	
	/** The target store.  */
	public final static int store = GOOGLEPLAY; 
}
