/*
 * Wraps one android.hardware.Camera for capture. openCamera must run first, because the flash
 * methods and autoFocusAndTakePic use camera without a null check, while setPreviewSize,
 * startDisplay and closeCamera just return when it is null. A capture chains autofocus into
 * takePicture. Every outcome reaches the caller only as a message on the Handler given to the
 * constructor, so the caller reads results on that Handler's thread.
 */
package com.zh.bcr.manager;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机的预览与拍照。拍照结果通过 Handler 送回：what 为调用者给出的代码，JPEG 数据在 "img_data" 里；
 * 拍不成时 what 为 TAKE_PIC_FAILED。相机未打开时，预览与关闭都不做任何事。
 */
public class OcrCamera {

	public static final int TAKE_PIC_FAILED = -1;

	private Handler mHandler;
	private Camera camera;

	public OcrCamera(Context context, Handler handler) {
		mHandler = handler;
	}

	public void openCamera(SurfaceHolder holder) throws IOException {
		// Camera.open() with no argument opens the first back-facing camera.
		camera = Camera.open();
		camera.setPreviewDisplay(holder);
	}

	public boolean isSupportFlash(String flashMode) {
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		// A camera without flash gives a null list, and this returns false for it.
		return modes != null && modes.contains(flashMode);
	}

	public void setCameraFlashMode(String flashMode) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(flashMode);
		camera.setParameters(parameters);
	}

	/**
	 * 选取与给定尺寸相差最小的预览尺寸
	 */
	public void setPreviewSize(int width, int height) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			// The distance is the sum of the width and height gaps: for 800x600, 640x480 scores
			// 160+120=280 and beats 1280x720 at 480+120=600. On a tie the earlier size stays,
			// since the test is strict.
			if (best == null || Math.abs(size.width - width) + Math.abs(size.height - height)
					< Math.abs(best.width - width) + Math.abs(best.height - height)) {
				best = size;
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
		}
	}

	public void startDisplay() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void closeCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Setting camera to null makes a second close, and any later startDisplay, do nothing.
			camera = null;
		}
	}

	/**
	 * 对焦后拍摄一张 JPEG，结果以代码 what 送给 Handler
	 */
	public void autoFocusAndTakePic(final int what) {
		// If camera was never opened, the NullPointerException lands in the outer catch, so the
		// caller still gets TAKE_PIC_FAILED.
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera focused) {
					try {
						// The picture is taken whether or not focusing succeeded.
						focused.takePicture(null, null, new Camera.PictureCallback() {
							public void onPictureTaken(byte[] data, Camera taken) {
								Message msg = mHandler.obtainMessage(what);
								msg.getData().putByteArray("img_data", data);
								mHandler.sendMessage(msg);
							}
						});
					} catch (RuntimeException e) {
						mHandler.sendEmptyMessage(TAKE_PIC_FAILED);
					}
				}
			});
		} catch (RuntimeException e) {
			mHandler.sendEmptyMessage(TAKE_PIC_FAILED);
		}
	}
}
