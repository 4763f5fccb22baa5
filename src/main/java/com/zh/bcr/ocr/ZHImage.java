/*
 * The static block loads the native library before any native method runs. load fills the four
 * private fields from native code and the getters only read them, so they return zero until a load
 * succeeds.
 */
package com.zh.bcr.ocr;

/**
 * A JPEG decoded by the engine's library into a native buffer of width * height * component
 * bytes, which loadImageMem takes by its address.
 */
public class ZHImage {
	static
	{
		System.loadLibrary("zhbcr");
	}

	// set by load
	private long pData = 0;
	private int width = 0;
	private int height = 0;
	private int component = 0;

	// The decoder needs no settings.
	public boolean init(int mode, int quality)
	{
		return true;
	}

	// false when the bytes are no image
	public native boolean load(byte[] jpeg);

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getComponent()
	{
		return component;
	}

	public long getDataEx()
	{
		return pData;
	}

	// Frees the pixels and zeroes pData, so a second call does nothing.
	@Override
	public native void finalize();
}
