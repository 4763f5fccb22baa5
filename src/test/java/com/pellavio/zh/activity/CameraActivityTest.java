/*
 * Robolectric tests of CameraActivity, each on a freshly set-up activity. surfaceUp drives the
 * preview surface callbacks so the activity opens its camera. capture presses the button,
 * completes the shadow camera's autofocus and idles the main looper so the picture message is
 * handled, then returns the recognition activity started for a result. The tests feed result codes
 * back: 1 returns the card to the caller, 3 or 0 lead to a dialog, and a capture without a surface
 * gives the failure toast.
 */
package com.pellavio.zh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pingan.yqycloud.R;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private CameraActivity screen;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    /** The preview's surface comes up, in portrait. */
    private void surfaceUp() {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) screen.findViewById(R.id.preview)).getFakeSurfaceHolder();
        // Each callback gets created and then changed, in that order, as a real surface reports
        // itself; 480x640 is a portrait frame.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 640);
        }
    }

    /** The capture button is pressed and the camera focuses. */
    private ShadowActivity.IntentForResult capture() {
        screen.findViewById(R.id.cameraButton).performClick();
        // Reads the private ocrCamera field and its camera by name, so renaming either field
        // breaks this helper.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "ocrCamera"), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera.getParameters().getFlashMode());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // Runs the Handler message that carries the picture, after which RecogActivity has been
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void aCaptureStartsRecognitionWithThePicture() {
        surfaceUp();
        ShadowActivity.IntentForResult recog = capture();
        assertEquals(RecogActivity.class.getName(), recog.intent.getComponent().getClassName());
        assertNotNull(recog.intent.getByteArrayExtra("A_data"));
        // The button stays disabled while recognition is pending.
        assertFalse(screen.findViewById(R.id.cameraButton).isClickable());
    }

    @Test
    public void aFailedCaptureShowsItsToast() {
        // There is no surfaceUp here, so no camera is open and the capture can only fail.
        screen.findViewById(R.id.cameraButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.findViewById(R.id.cameraButton).isClickable());
    }

    @Test
    public void aRecognisedCardGoesBackToTheCaller() {
        HashMap<String, String> card = new HashMap<String, String>();
        card.put("email", "li@pingan.com");
        surfaceUp();
        // Result code 1 with DATA finishes the screen and passes the same map back under code 1.
        shadowOf(screen).receiveResult(capture().intent, 1, new Intent().putExtra("DATA", card).putExtra("MESSAGE", "OK"));
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(card, shadowOf(screen).getResultIntent().getSerializableExtra("DATA"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedRecognitionOffersRetryOrCancel() {
        surfaceUp();
        Intent recog = capture().intent;
        shadowOf(screen).receiveResult(recog, 3, new Intent().putExtra("MESSAGE", "无法识别该名片，请重新拍摄。"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("识别失败", shadowOf(dialog).getTitle());
        assertEquals("无法识别该名片，请重新拍摄。", shadowOf(dialog).getMessage());
        // The positive button re-enables capture and keeps the screen open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.cameraButton).isClickable());
        assertFalse(screen.isFinishing());

        // A second capture after the retry must work; this time the result is code 0 with no
        // intent, and the negative button of the latest dialog finishes the screen.
        shadowOf(screen).receiveResult(capture().intent, 0, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
