/*
 * Forwards every camera preview frame, with its byte buffer and Camera, to native code along with
 * the stored handle.
 */
package com.dallezo.mediaengine.impl;

import android.hardware.Camera;

class CameraCallbackHelper implements Camera.PreviewCallback
{
    private int nativeThis;

    private CameraCallbackHelper()
    {
    }

    public void onPreviewFrame(byte[] data, Camera camera)
    {
        nativeOnPreviewFrame(nativeThis, data, camera);
    }

    private native void nativeOnPreviewFrame(int nativeThis, byte[] data, Camera camera);
}
