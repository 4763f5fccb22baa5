/*
 * Loads the native library "zhbcr" once when the class is first initialized and declares the
 * native entry points, which pass engine, image and field handles around as long values. A static
 * progress counter is shared by every instance: Progress updates it and getProgress reads it back.
 */
package com.zh.bcr;

import android.util.Log;

public class Ocr {
    private static final String TAG = "NativeOcr";
    private static final String LIB = "zhbcr";
    /**
     * Static, so one value is shared by every Ocr instance.
     */
    private static int mProgress = 0;
    private static boolean mCancel = false;
    
    /**
     * Runs once at class load. An UnsatisfiedLinkError is logged and swallowed, so class
     * initialization still completes.
     */
    static
    {
        try
        {
        	System.loadLibrary(LIB);
        	
        }
        catch (UnsatisfiedLinkError e)
        {
          Log.e("ocrengine", "",e);
        }
    }
    
    @Override
    public void  finalize()
    {
    }
    
    public static int getProgress()
    {
        return mProgress;
    }
    
    // Progress callback: adds the offset when flag is non-zero, otherwise sets it
    public static int Progress(int offset, int flag) {

    	// Example: with the counter at 30, Progress(10, 1) returns 40, and Progress(5, 0) then
    	// returns 5.
    	if(flag != 0){
    		mProgress += offset;
    	}
    	else{
    		mProgress = offset;
    	}

    	return mProgress;
    }
  
    public native int Expired(long pEngine);
    /**
     * Single-element arrays such as ppEngine receive a handle written back by the native side,
     * because ZHOcr reads ppEngine[0] after these calls.
     */
    public native int startBCR(long[] ppEngine, byte[] resDir, byte[] configDir,int vocflag, byte[] str);
    public native int closeBCR(long[] ppEngine);
    public native long loadImageMem(long enginePtr, long pBuffer, int w, int h, int c);
    public native int imageChecking(long enginePInt, long imagePInt, int modeVaule);
    public native int freeImage(long enginePInt, long[] imagePInt);
    public native int doImageBCR(long enginePInt, long imagePInt, long[] fieldPInt);
    public native void freeBField(long enginePInt, long fieldPInt, int pageIndex);
    public native int setoption(long enginePInt, byte[] value, byte[] key);
    public native int getFieldId(long fieldPInt);
    public native int getFieldText(long fieldPInt, byte[] strRet, int len);
    public native long getNextField(long fieldPInt);
    public native void setProgressFunc(long enginePInt, boolean set);
    public native int codeConvert(long enginePInt, byte[] strRet, int mode);
}
