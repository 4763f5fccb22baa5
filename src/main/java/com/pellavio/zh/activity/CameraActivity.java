/*
 * Drives a camera screen that captures a picture for card recognition, with OcrCamera owning the
 * device camera. The surface callbacks open and configure the camera, size and start the preview,
 * and close it again when the surface goes. A button tap asks OcrCamera to focus and shoot, and
 * OcrCamera answers through mHandler. A successful capture sends the image bytes to RecogActivity.
 * Its result is either passed back to this activity's caller, or shown in a dialog that offers a
 * rescan or ends the screen.
 */
package com.pellavio.zh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pingan.yqycloud.R;
import com.zh.bcr.manager.OcrCamera;

import java.util.HashMap;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Created in onCreate before the views are set up, so it exists before any surface callback
     * reaches it.
     */
    private OcrCamera ocrCamera;

    private ImageButton captureButton;

    private byte[] imageData = null;
    /**
     * Passed to autoFocusAndTakePic and compared with msg.what in mHandler; any other message code
     * counts as a failed capture.
     */
    private final int captureType = 100; // 拍摄成功的标志
    /**
     * Identifies the RecogActivity result in onActivityResult.
     */
    private static final int REQUESTCODE = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        // mHandler is a field initializer, so it is already built when the constructor finishes
        // and can be handed over here.
        ocrCamera = new OcrCamera(this, mHandler);
        initViews();
    }

    /**
     * 初始化界面函数
     */
    private void initViews() {
        captureButton = (ImageButton) findViewById(R.id.cameraButton);
        captureButton.setOnClickListener(listener);
        surfaceView = (SurfaceView) findViewById(R.id.preview);
        surfaceHolder = surfaceView.getHolder();
        // Registers this activity so the surface lifecycle opens, resizes and closes the camera.
        surfaceHolder.addCallback(this);
        // Push-buffer surfaces are needed for camera preview on older platform versions and are
        // ignored on newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    /**
     * Surface的回调函数
     */
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A failure to open or configure is caught and only reported with a toast. Flash
            // prefers auto, then off, and keeps the camera default if neither is supported.
            ocrCamera.openCamera(holder);
            if (ocrCamera.isSupportFlash(Camera.Parameters.FLASH_MODE_AUTO)) {
                ocrCamera.setCameraFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            } else if (ocrCamera.isSupportFlash(Camera.Parameters.FLASH_MODE_OFF)) {
                ocrCamera.setCameraFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        } catch (Exception e) {
            Toast.makeText(this, "相机未正常启动", Toast.LENGTH_SHORT).show();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The longer side always goes first, so a 720x1280 portrait surface calls
        // setPreviewSize(1280, 720).
        if (width > height) {
            ocrCamera.setPreviewSize(width, height);
        } else {
            ocrCamera.setPreviewSize(height, width);
        }
        // Preview starts only after its size is set.
        ocrCamera.startDisplay();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        ocrCamera.closeCamera();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == captureType) {
                // Bytes arrive under "img_data" in the message bundle and are forwarded under
                // "A_data", the key RecogActivity reads.
                imageData = msg.getData().getByteArray("img_data");
                Intent i = new Intent(CameraActivity.this, RecogActivity.class);
                i.putExtra("A_data", imageData);
                startActivityForResult(i, REQUESTCODE);
            } else {
                Toast.makeText(CameraActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
                captureButton.setClickable(true);
            }
            // Runs for both outcomes, so the preview resumes after every capture message.
            ocrCamera.startDisplay();
        }
    };


    @Override
    protected void onResume() {
        // Drops the previous capture's bytes each time the screen comes back.
        imageData = null;
        super.onResume();
    }

    /**
     * 获取拍摄照片
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cameraButton:
                    // The button stays disabled through capture and recognition. A failed capture
                    // or the "重新扫描" choice in the failure dialog enables it again.
                    captureButton.setClickable(false);
                    ocrCamera.autoFocusAndTakePic(captureType);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == REQUESTCODE)
        {
            // data is null when RecogActivity ends without setting a result, for example on back,
            // which yields RESULT_CANCELED (0); the dialog then has no message.
            String message = data != null ? data.getStringExtra("MESSAGE") : null;
            // 1 is RecogActivity's code for at least one recognized field.
            if(resultCode == 1)
            {
                @SuppressWarnings("unchecked")
                HashMap<String, String> bcInfo = (HashMap<String, String>) data.getSerializableExtra("DATA");
                Toast.makeText(this, "信息已识别，现在去保存。", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                // The caller gets the same CODE, MESSAGE and DATA extras that RecogActivity
                // produced.
                intent.putExtra("CODE", resultCode);
                intent.putExtra("MESSAGE", message);
                intent.putExtra("DATA", bcInfo);
                setResult(resultCode, intent);

                finish();
            }
            else if((resultCode == 3)||(resultCode == 0))
            {
                // 3 means nothing usable was recognized; 0 covers OCR exceptions, unknown states
                // and a cancelled child.
                AlertDialog dialog = new AlertDialog.Builder(CameraActivity.this)
                        .setTitle("识别失败")
                        .setMessage(message)
                        .setPositiveButton("重新扫描", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Restarts the preview and reopens the capture button for another
                                // try.
                                ocrCamera.startDisplay();
                                captureButton.setClickable(true);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // No result is set here, so the caller receives RESULT_CANCELED.
                                finish();
                            }
                        }).create();

                dialog.show();
            }
        }
    }
}
