/*
 * Runs the recognition engine on test images, both directly through ZHOcr.getBCInfo and through
 * RecogActivity, with and without LicenceGrant. It also checks MBCard's text form and StringHelp's
 * decoders. Each test that grants the licence relies on revoke turning it off again afterwards, so
 * the grant does not carry into the next test.
 */
package com.zh.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pellavio.zh.activity.RecogActivity;
import com.zh.bcr.manager.StringHelp;
import com.zh.bcr.ocr.ZHOcr;
import com.zh.bcr.vo.Field;
import com.zh.bcr.vo.MBCard;

import java.io.InputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void revoke() {
        LicenceGrant.grant(false);
    }

    private static byte[] image(String name) throws Exception {
        // The images are read from the root of the test classpath.
        try (InputStream in = RecognitionTest.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        }
    }

    /** Runs RecogActivity on the picture until its thread's result has finished it. */
    private static Activity recognise(byte[] jpeg) throws Exception {
        Activity recog = Robolectric.buildActivity(RecogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecogActivity.class).putExtra("A_data", jpeg))
                .setup().get();
        // RecogActivity recognises on its own thread. Idling the main looper every 50 ms lets its
        // posted result run, for at most 600 rounds, about 30 seconds.
        for (int i = 0; i < 600 && !recog.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(recog.isFinishing());
        return recog;
    }

    @Test
    public void withoutALicenceTheEngineWontStart() throws Exception {
        // Without a licence getBCInfo reports state 2, and the activity answers with code 0 and
        // the retry message.
        assertEquals(2, new ZHOcr().getBCInfo(context, image("card.jpg"), false).getState());
        Activity recog = recognise(image("card.jpg"));
        assertEquals(0, shadowOf(recog).getResultCode());
        assertEquals("无法识别该名片，请重新拍摄。", shadowOf(recog).getResultIntent().getStringExtra("MESSAGE"));
    }

    @Test
    public void theCardIsRecognised() throws Exception {
        LicenceGrant.grant(true);
        Activity recog = recognise(image("card.jpg"));
        assertEquals(1, shadowOf(recog).getResultCode());
        Map<?, ?> data = (Map<?, ?>) shadowOf(recog).getResultIntent().getSerializableExtra("DATA");
        assertEquals("13812345678", data.get("mobile"));
        assertEquals("wei.zhang@huaxin.com", data.get("email"));
        assertEquals("张伟", data.get("custName"));
        assertEquals("北京华信科技有限公司", data.get("公司"));
        // A completed recognition leaves Ocr's progress at 100.
        assertEquals(100, Ocr.getProgress());
    }

    @Test
    public void aBlankImageIsNotACard() throws Exception {
        LicenceGrant.grant(true);
        // A blank picture ends with code 3, the code for which CameraActivity offers a retry.
        assertEquals(3, shadowOf(recognise(image("blank.jpg"))).getResultCode());
    }

    @Test
    public void aBlurredCardIsRejected() throws Exception {
        LicenceGrant.grant(true);
        assertEquals(3, new ZHOcr().getBCInfo(context, image("card-blurred.jpg"), true).getState());
    }

    @Test
    public void aCardListsItsFieldsByName() {
        MBCard card = new MBCard();
        card.fields.add(new Field(ZHOcr.BFID_NAME, "张伟"));
        card.fields.add(new Field(ZHOcr.BFID_HP, "13812345678"));
        card.fields.add(new Field(ZHOcr.BFID_MEMO, "-"));
        // The text has one "label = value" line per field, in the order the fields were added.
        assertEquals("姓名 = 张伟\n手机 = 13812345678\n备注 = -\n", card.toString(context));
    }

    @Test
    public void theDecodersStopAtTheNul() throws Exception {
        // Each decoder stops at the first NUL: the bytes after it are dropped, and a leading NUL
        // gives a zero-length string.
        assertEquals("张伟", StringHelp.convertGbkToUnicode(new byte[] { (byte) 0xd5, (byte) 0xc5, (byte) 0xce, (byte) 0xb0, 0, 'x' }));
        assertEquals("ab", StringHelp.convertAscIIToUnicode(new byte[] { 'a', 'b', 0, 'c' }));
        assertEquals("", StringHelp.convertBig5ToUnicode(new byte[] { 0, 'c' }));
    }
}
