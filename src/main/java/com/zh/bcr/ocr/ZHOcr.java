/*
 * Reads a business card from a JPEG through the native engine and returns the result as a BCInfo.
 * getBCInfo runs the steps in order: it starts the engine, decodes the image with ZHImage, loads
 * the pixels, optionally checks for blur, recognizes the card, walks the field list into an
 * MBCard, and then frees the fields, the image and the engine. Each native handle is kept both in
 * a long field and in a one-element array that native calls write into, so an instance is stateful
 * and its methods depend on this order. The BCInfo state is 2 when the engine fails to start and 3
 * for a blurred image.
 */
package com.zh.bcr.ocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.zh.bcr.Ocr;
import com.zh.bcr.manager.StringHelp;
import com.zh.bcr.vo.BCInfo;
import com.zh.bcr.vo.Field;
import com.zh.bcr.vo.MBCard;

import java.io.IOException;
import java.io.InputStream;

public class ZHOcr {
	/**
	 * Field ids compared against getFieldId in fields2Bizcard. Only some of them are copied into
	 * the card.
	 */
	public static final int BFID_NON = 0;	// no defined
	public static final int BFID_NAME = 1;	// vCard name
	public static final int BFID_NAME_FIRST = 2;	// vCard first name
	public static final int BFID_NAME_LAST = 3;		// vCard last name
	public static final int BFID_DESIGNATION = 4;	// title of person
	public static final int BFID_TITLE = 5;
	public static final int BFID_DEPARTMENT = 6;
	public static final int BFID_COMPANY = 7;
	public static final int BFID_ADDRESS = 8;
	public static final int BFID_POSTCODE = 9;
	public static final int BFID_CITY = 10;
	public static final int BFID_STATE = 11;
	public static final int BFID_COUNTRY = 12;
	public static final int BFID_POBOX = 13;
	public static final int BFID_TEL = 14;
	public static final int BFID_TELH = 15;
	public static final int BFID_HP = 16;
	public static final int BFID_DID = 17;
	public static final int BFID_FAX = 18;
	public static final int BFID_PAGER = 19;
	public static final int BFID_EMAIL = 20;
	public static final int BFID_WEB = 21;
	public static final int BFID_TAXCODE = 22;
	public static final int BFID_ACCOUNT = 23;
	public static final int BFID_BANK = 24;
	public static final int BFID_CHEQUE = 25;
	public static final int BFID_CABLE = 26;
	public static final int BFID_TELEX = 27;
	public static final int BFID_ICQ = 28;
	public static final int BFID_ADD_COUNTRY = 29;
	public static final int BFID_ADD_PROVINCE= 30;
	public static final int BFID_ADD_CITY = 31;
	public static final int BFID_ADD_STREET = 32;
	public static final int BFID_ADD_BUILDING = 33;
	public static final int BFID_ADD_NO = 34;
	public static final int BFID_EXTRA = 35;
	public static final int BFID_MEMO = 36;

	// ocr
	private static final int OCR_LAN_NIL = 0;// auto
	/**
	 * ocrLang and the language argument of getFieldText are compared against these. getBCInfo also
	 * passes OCR_LAN_CHINESE to startBCR as vocflag.
	 */
	private static final int OCR_LAN_ENGLISH = 1;//Latin
	private static final int OCR_LAN_CHINESE = 2;//Chinese
	private static final int OCR_LAN_EUROPEAN = 3;//Latin
	private static final int OCR_LAN_RUSSIAN = 4;//Russian  
	private static final int OCR_LAN_JAPAN = 6;//Japanese  
	private static final int OCR_LAN_CENTEURO = 7;//Central European
	
	private static final int OCR_CODE_NIL = 0;	// auto
	private static final int OCR_CODE_GB = 1;
	private static final int OCR_CODE_B5 = 2;
	private static final int OCR_CODE_GB2B5 = 3;
	
	/**
	 * Static, so one flag is shared by all instances. cancel and setCancel set it, and getBCInfo
	 * resets it to false and checks it before returning a blur result.
	 */
	private static boolean OPT_CANCEL = false;
	
	/**
	 * Element 0 of each array receives a handle from native code, and the matching p field keeps a
	 * copy. A value of 0 means no handle is held.
	 */
	protected long[] ppEngine = null;
	protected long[] ppImage = null;
	protected long[] ppField = null;
	protected long   pEngine = 0;
	protected long   pImage = 0;
	protected long   pField = 0;
	protected Ocr    mNativeOcr = null;
	protected boolean mBeCancel = false;
	/**
	 * Selects the byte decoding in getFieldText. getBCInfo sets it to Chinese before starting.
	 */
	private int ocrLang = OCR_LAN_CHINESE;
	
	/**
	 * The out-parameter arrays must exist before any native call writes into them. Creating the
	 * Ocr instance triggers its static library load.
	 */
	public ZHOcr()
	{
		ppEngine = new long[1];
		ppImage = new long[1];
		ppField = new long[1];
		mNativeOcr = new Ocr();
	}
	@Override
	public void finalize()
	{
		ppEngine = null;
		ppImage = null;
		ppField = null;
		mNativeOcr = null;
		pEngine = 0;
		pImage = 0;
	}
	
	public int startBCR(String configDir, String resDir,int vocflag, AssetManager assetManager)
	{
		// 256-byte buffer filled from the asset "bcrmsg". If the read throws IOException, the
		// error is ignored and the buffer, still zero-filled or partly filled, is passed to the
		// engine anyway.
		byte[] licMsg = new byte[256];
		try {
			InputStream is = assetManager.open("bcrmsg");
			is.read(licMsg);
			is.close();
		} catch (IOException e) {
		}
		
		// A return of 1 means success, and only then is the engine handle copied from ppEngine[0]
		// into pEngine.
		int ret = mNativeOcr.startBCR(ppEngine, StringHelp.convertUnicodeToAscii(resDir), StringHelp.convertUnicodeToAscii(configDir), vocflag, licMsg);
		if (ret == 1) {
			pEngine = ppEngine[0];
		}

		return ret;
	}
	
	public int Expired()
	{
		return mNativeOcr.Expired(pEngine);
	}
	
	/**
	 * Zeroes both engine copies afterward, so setProgressFunc sees pEngine == 0 and does nothing.
	 */
	public void closeBCR(){
		if(ppEngine == null || mNativeOcr == null)
		{
			return;
		}
		mNativeOcr.closeBCR(ppEngine);
		ppEngine[0] = 0;
		pEngine = 0;
	}

	/**
	 * A null buffer address returns false without a native call. A nonzero image handle is stored
	 * in both pImage and ppImage[0].
	 */
	public boolean loadImageMem(long pBuffer, int w, int h, int c) {
		if (pBuffer != 0) {

			pImage = mNativeOcr.loadImageMem(pEngine, pBuffer, w, h, c);

			if (pImage != 0) {
				ppImage[0] = pImage;

				return true;
			}
		}

		return false;
	}

	/**
	 * Clears the cancel result before each run. Return 1 stores the head of the field list from
	 * ppField[0], return 3 marks a cancel that isCancel reports, and any other value just returns
	 * false.
	 */
	public boolean doImageBCR() {
		mBeCancel = false;
		mNativeOcr.setoption(pEngine,
				StringHelp.convertToUnicode("-fmt"), null);
		int ret = mNativeOcr.doImageBCR(pEngine, pImage, ppField);

		boolean success = false;
		if (ret == 1) {
			pField = ppField[0];
			success = true;
		} else if (ret == 3) {
			mBeCancel = true;
		}

		return success;
	}

	public boolean isCancel() {
		return mBeCancel;
	}

	/**
	 * Passes the array so the native side receives the image handle, then zeroes both copies.
	 */
	public void freeImage() {
		if(mNativeOcr == null)
		{
			return;
		}
		
		mNativeOcr.freeImage(pEngine, ppImage);
		ppImage[0] = 0;
		pImage = 0;
	}

	public void freeBFields()
	{
		if(mNativeOcr == null)
		{
			return;
		}
		
		// Uses ppField[0], the list head written by doImageBCR, because pField has been advanced
		// to 0 once fields2Bizcard finishes its walk.
		mNativeOcr.freeBField(pEngine, ppField[0], 0);
		ppField[0] = 0;
		pField = 0;
	}

	public boolean isBlurImage(){
		boolean success = false;
		if(mNativeOcr == null)
			return false;
		// Mode 0 is requested, and only a result of 2 counts as blurred.
		int ret = mNativeOcr.imageChecking(pEngine, pImage, 0);
		if (ret == 2) {//blur
			success = true;
		}
		return success;
	}

	public int getFieldId() {
		return mNativeOcr.getFieldId(pField);
	}

	/**
	 * Decodes a 256-byte buffer. If the caller asks for European while ocrLang is Chinese, the
	 * bytes are converted in place and read as Big5. Otherwise ocrLang chooses ASCII for European,
	 * the JP variant for Japanese, and GBK for everything else. Example: getBCInfo passes
	 * OCR_LAN_ENGLISH (1) with ocrLang 2, so the first test fails, 2 is neither 3 nor 6, and the
	 * text is read as GBK.
	 */
	public String getFieldText(int OCR_KEY_LANG) {
		byte[] str = new byte[256];
		mNativeOcr.getFieldText(pField, str, 256);
		
		if(OCR_KEY_LANG == OCR_LAN_EUROPEAN && ocrLang == OCR_LAN_CHINESE){
			mNativeOcr.codeConvert(pEngine, str, OCR_KEY_LANG);
			return StringHelp.convertBig5ToUnicode(str);
		}
		else{
			if(ocrLang == OCR_LAN_EUROPEAN){
				return StringHelp.convertAscIIToUnicode(str);
			}
			else if(ocrLang == OCR_LAN_JAPAN){
				return StringHelp.convertAscIIToUnicodeJP(str);
			}
			return StringHelp.convertGbkToUnicode(str);
		}
	}

	/**
	 * Advances only while a field is held. A 0 result from the native call ends the walk, as
	 * isFieldEnd reports.
	 */
	public void getNextField() {

		if (!isFieldEnd()) {
			pField = mNativeOcr.getNextField(pField);
		}

	}

	public boolean isFieldEnd() {
		return (pField == 0);
	}
	
	/**
	 * Does nothing until startBCR has stored an engine handle.
	 */
	public void setProgressFunc(boolean install)
	{
		if(pEngine == 0 || mNativeOcr == null)
		{
			return;
		}
		mNativeOcr.setProgressFunc(pEngine, install);
	}
	
	public static void cancel() {
		OPT_CANCEL = true;
	}
	
	/**
	 * Consumes the list starting from the current pField, so a second call adds nothing until
	 * doImageBCR runs again. Ids that are not listed, such as BFID_NAME_FIRST or BFID_ICQ, are
	 * skipped. The method returns false only for a null card.
	 */
	public boolean fields2Bizcard(MBCard bizcard, int ocr_key_lang) {
		if (bizcard == null) {
			return false;
		}

		Field fd = null;
		while (!isFieldEnd()) {
			switch (getFieldId()) {
			case BFID_NAME:
				fd = new Field(BFID_NAME, getFieldText(ocr_key_lang));
				break;
			case BFID_COMPANY:
				fd = new Field(BFID_COMPANY,
						getFieldText(ocr_key_lang));
				break;
			case BFID_DEPARTMENT:
				fd = new Field(BFID_DEPARTMENT,
						getFieldText(ocr_key_lang));
				break;
			case BFID_DESIGNATION:
				fd = new Field(BFID_DESIGNATION, getFieldText(ocr_key_lang));
				break;
			case BFID_TITLE:
				fd = new Field(BFID_TITLE, getFieldText(ocr_key_lang));
				break;
			case BFID_ADDRESS:
				fd = new Field(BFID_ADDRESS, getFieldText(ocr_key_lang));
				break;
			case BFID_COUNTRY:
				fd = new Field(BFID_COUNTRY, getFieldText(ocr_key_lang));
				break;
			case BFID_STATE:
				fd = new Field(BFID_STATE, getFieldText(ocr_key_lang));
				break;
			case BFID_CITY:
				fd = new Field(BFID_CITY, getFieldText(ocr_key_lang));
				break;
			case BFID_PAGER:
				fd = new Field(BFID_PAGER, getFieldText(ocr_key_lang));
				break;
			case BFID_HP:
				fd = new Field(BFID_HP, getFieldText(ocr_key_lang));
				break;
			case BFID_FAX:
				fd = new Field(BFID_FAX, getFieldText(ocr_key_lang));
				break;
			case BFID_TEL:
				fd = new Field(BFID_TEL,
						getFieldText(ocr_key_lang));
				break;
			case BFID_EMAIL:
				fd = new Field(BFID_EMAIL,
						getFieldText(ocr_key_lang));
				break;
			case BFID_POSTCODE:
				fd = new Field(BFID_POSTCODE,
						getFieldText(ocr_key_lang));
				break;
			case BFID_DID:
				fd = new Field(BFID_DID,
						getFieldText(ocr_key_lang));
				break;
			case BFID_TELH:
				fd = new Field(BFID_TELH, getFieldText(ocr_key_lang));
				break;
			case BFID_CABLE:
				fd = new Field(BFID_CABLE,
						getFieldText(ocr_key_lang));
				break;
			case BFID_WEB:
				fd = new Field(BFID_WEB, getFieldText(ocr_key_lang));
				break;
			default:
				fd = null;
				break;
			}

			if (fd != null) {
				bizcard.fields.add(fd);
			}
			// Runs for every field, including skipped ones. Without it pField would never reach 0
			// and the loop would not end.
			getNextField();
		}

		return true;

	}
	
    public static void setCancel(boolean cancel){
    	OPT_CANCEL = cancel;
    }
    
	public BCInfo getBCInfo(Context activity, byte[] jpegBuf, boolean isNeedCheckBlur){
		int OCR_KEY_LANG = OCR_LAN_CHINESE;
		MBCard bizcard = new MBCard();
		BCInfo mBCRResult = new BCInfo();
		
		int ret;
		OPT_CANCEL = false;
		ocrLang = OCR_KEY_LANG;
		AssetManager assetManager =activity.getAssets();
		ret = startBCR("","",OCR_KEY_LANG,assetManager);
		Log.d("tag","---ret--------->"+ret);
		if( ret == 1 ){
    		ZHImage mJI = new ZHImage();

    		// If initialization or decoding fails, loading and recognition are skipped but the
    		// engine is still closed below.
    		if( mJI.init(1, 90) && mJI.load(jpegBuf) )
    		{
    			int width = mJI.getWidth();
    			int height = mJI.getHeight();
    			int component = mJI.getComponent();
    			long pBuffer = mJI.getDataEx();
    			
    			if (loadImageMem(pBuffer, width, height,component)) {
    				// for OCR
    				setProgressFunc(true);
    				
    				// The early return releases the image, the ZHImage and the engine before
    				// reporting state 3. When OPT_CANCEL is set, recognition proceeds instead.
    				if (isNeedCheckBlur && isBlurImage() && !OPT_CANCEL) {
    					freeImage();
    					mJI.finalize();
    					closeBCR();
    					mBCRResult.setState(3);
    					return mBCRResult;
    				} else {
    					if (doImageBCR()) {
    						fields2Bizcard(bizcard, OCR_LAN_ENGLISH);
    						freeBFields();
    					} else {
    						// After a failed recognition, fields are freed only when the engine
    						// reported a cancel.
    						if (isCancel()) {
    							freeBFields();
    						}
    					}
    				}
    				// for bitmap
    				freeImage();
    			}
    		}
    		
    		mJI.finalize();
    		// for OCR
    		closeBCR();
			// State 1 is set only when bizcard.id is not -1. Otherwise the fresh BCInfo is
			// returned unchanged.
			if (bizcard.id != -1L) {
				mBCRResult = bizcard.getBizcardInfo();
				mBCRResult.setState(1);
			}
		}
		
		else
		{
			// State 2 means startBCR did not return 1.
			mBCRResult.setState(2);
		}
		return mBCRResult;
	}

}
