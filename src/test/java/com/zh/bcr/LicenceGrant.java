/*
 * A native switch whose library is loaded by touching Ocr first, in the static block.
 */
package com.zh.bcr;

/**
 * The test-only switch of the replacement engine's licence: startBCR refuses unless it is on.
 * It lives in test code only, so the app has no way to grant.
 */
public class LicenceGrant {
    static {
        Ocr.getProgress(); // loads libzhbcr through Ocr
    }

    public static native void grant(boolean on);
}
