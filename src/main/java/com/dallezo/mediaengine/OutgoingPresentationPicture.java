/*
 * Holds one shared picture frame made of a width, a height and an int pixel array. setFrame
 * replaces it and getFrame returns it, both synchronized on the class, so threads see the latest
 * reference.
 */
package com.dallezo.mediaengine;

public class OutgoingPresentationPicture
{
	public static class Frame
	{
		public Frame( int width, int height, int[] pixels )
		{
			mWidth = width;
			mHeight = height;
			// The array is stored, not copied, so later writes to it by the caller show through
			// getPixels.
			mPixels = pixels;
		}
		
		public int getWidth()
		{
			return mWidth;
		}
		
		public int getHeight()
		{
			return mHeight;
		}
		
		public int[] getPixels()
		{
			return mPixels;
		}

		private int mWidth;
		private int mHeight;
		private int []mPixels;
	}
	
	synchronized public static Frame getFrame()
	{
		return mFrame;
	}

	synchronized public static void setFrame( Frame value )
	{
		mFrame = value;
	}
	
	/**
	 * Stays null until the first setFrame call.
	 */
	private static Frame mFrame = null;
}
