/*
 * Recognizes a card image and returns its fields to CameraActivity. onCreate reads the image bytes
 * and starts run on a worker thread. There ZHOcr fills bcInfo and posts its state as the message
 * code to mHandler on the main thread. The handler copies the first value of each recognized field
 * into a map and picks result code 1, 3 or 0 with a message. It then sets the result and finishes.
 * bcInfo is written before the message is sent, which is what lets the handler read it safely.
 */
package com.pellavio.zh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.pingan.yqycloud.R;
import com.zh.bcr.ocr.ZHOcr;
import com.zh.bcr.vo.BCInfo;

import java.util.HashMap;

/**
 * 识别过程，CameraActivity的子Activity类
 */
public class RecogActivity extends Activity implements Runnable
{

    private byte[] imageData;// 需要识别的图片原始数据流
    /**
     * Assigned on the worker thread; read only in mHandler after run has posted its message.
     */
    private BCInfo bcInfo; // 识别结果
    private TextView resultTextView;
    private String separator = " ; ";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recog);
        resultTextView = (TextView) findViewById(R.id.recog_tv);
        imageData = getIntent().getByteArrayExtra("A_data");
        // Keeps OCR off the main thread; the handler ends the activity once recognition is done.
        new Thread(this).start();
    }

    private Handler mHandler = new Handler()
    {
        // Outcome holders start at the failure code 3; one result Intent receives the extras
        // before finish.
        int resultCode = 3;
        String message;
        Intent data = new Intent();

        public void handleMessage(Message msg)
        {
            if (msg.what == 1)// 识别成功
            {
                // i counts the fields copied; OCR success with zero fields is still treated as a
                // failure.
                int i = 0;
                HashMap<String, String> mData = new HashMap<String, String>();
                if (bcInfo.getZHName() != null && bcInfo.getZHName().size() > 0)
                {
                    // Only the first entry of each list is kept; a null or empty list leaves its
                    // key out of the map.
                    mData.put("custName", bcInfo.getZHName().get(0));
                    i++;
                }
                if (bcInfo.getZHCompany() != null && bcInfo.getZHCompany().size() > 0)
                {
                    mData.put("公司", bcInfo.getZHCompany().get(0));
                    i++;
                }
                if (bcInfo.getZHSector() != null && bcInfo.getZHSector().size() > 0)
                {
                    mData.put("department", bcInfo.getZHSector().get(0));
                    i++;
                }
                if (bcInfo.getZHPost() != null && bcInfo.getZHPost().size() > 0)
                {
                    mData.put("job", bcInfo.getZHPost().get(0));
                    i++;
                }
                if (bcInfo.getZHTitles() != null && bcInfo.getZHTitles().size() > 0)
                {
                    mData.put("callName", bcInfo.getZHTitles().get(0));
                    i++;
                }
                if (bcInfo.getZHAddress() != null && bcInfo.getZHAddress().size() > 0)
                {
                    mData.put("address", bcInfo.getZHAddress().get(0));
                    i++;
                }
                if (bcInfo.getZHTel() != null && bcInfo.getZHTel().size() > 0)
                {
                    // This and the next block both store the first telephone entry, under two
                    // different keys, so one phone number adds 2 to i.
                    mData.put("联系电话", bcInfo.getZHTel().get(0));
                    i++;
                }
                if (bcInfo.getZHTel() != null && bcInfo.getZHTel().size() > 0)
                {
                    mData.put("工作电话", bcInfo.getZHTel().get(0));
                    i++;
                }
                if (bcInfo.getZHHomeTel() != null && bcInfo.getZHHomeTel().size() > 0)
                {
                    mData.put("homePhone", bcInfo.getZHHomeTel().get(0));
                    i++;
                }
                if (bcInfo.getZHMobile() != null && bcInfo.getZHMobile().size() > 0)
                {
                    mData.put("mobile", bcInfo.getZHMobile().get(0));
                    i++;
                }
                if (bcInfo.getZHFax() != null && bcInfo.getZHFax().size() > 0)
                {
                    mData.put("fax", bcInfo.getZHFax().get(0));
                    i++;
                }
                if (bcInfo.getZHEmail() != null && bcInfo.getZHEmail().size() > 0)
                {
                    mData.put("email", bcInfo.getZHEmail().get(0));
                    i++;
                }
                if (bcInfo.getZHWWW() != null && bcInfo.getZHWWW().size() > 0)
                {
                    mData.put("url", bcInfo.getZHWWW().get(0));
                    i++;
                }
                if (bcInfo.getZHPostcode() != null && bcInfo.getZHPostcode().size() > 0)
                {
                    mData.put("zipCode", bcInfo.getZHPostcode().get(0));
                    i++;
                }
                if (bcInfo.getZHNotes() != null && bcInfo.getZHNotes().size() > 0)
                {
                    mData.put("remark", bcInfo.getZHNotes().get(0));
                    i++;
                }
                // A card that yields only an email gives i = 1, so the result is code 1 with DATA
                // {"email": value}.
                if (i == 0)
                {
                    resultCode = 3;
                    message = "无法识别该名片，请重新拍摄。";
                }
                else
                {
                    resultCode = 1;
                    message = "OK";
                    data.putExtra("DATA", mData);
                }
            }
            else if (msg.what == 3)// 识别失败
            {
                resultCode = 3;
                message = "无法识别该名片，请重新拍摄。";
            }
            else
            {
                // Covers any other state from getState and the 0 sent when OCR throws.
                resultCode = 0;
                message = "无法识别该名片，请重新拍摄。";
            }

            // CODE repeats the result code in the extras; CameraActivity reads the result code
            // itself plus MESSAGE and DATA.
            data.putExtra("CODE", resultCode);
            data.putExtra("MESSAGE", message);
            setResult(resultCode, data);
            // Control returns to CameraActivity.onActivityResult with REQUESTCODE.
            finish();
        }
    };

    /**
     * 线程function
     */
    public void run()
    {
        ZHOcr ocr = new ZHOcr();
        try
        {
            bcInfo = ocr.getBCInfo(this, imageData, false);
            // The OCR state becomes the message code: 1 is handled as success, 3 as failure,
            // anything else as code 0.
            mHandler.sendEmptyMessage(bcInfo.getState());
        }
        catch (Exception e)
        {
            // bcInfo may stay unset here, but the handler's code 0 path never reads it.
            mHandler.sendEmptyMessage(0);
        }
    }

}
