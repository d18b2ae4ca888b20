package com.dm.zbar.android.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Holds the camera preview on a SurfaceView. Each preview frame goes to the preview callback;
 * the autofocus callback keeps the activity's focus loop going.
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView mSurfaceView;
    private final SurfaceHolder mHolder;
    private final Camera.PreviewCallback mPreviewCallback;
    private final Camera.AutoFocusCallback mAutoFocusCallback;
    private Camera mCamera;

    public CameraPreview(Context context, Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        mPreviewCallback = previewCallback;
        mAutoFocusCallback = autoFocusCallback;
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Starts the preview of this camera and asks it for autofocus; null lets the camera go (the
     * activity releases it).
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null) {
            startPreview();
            mCamera.autoFocus(mAutoFocusCallback);
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            Log.e("CameraPreview", "No preview surface", e);
        }
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
    }

    public void showSurfaceView() {
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    public void hideSurfaceView() {
        mSurfaceView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /** The surface is new or resized: the preview starts again on it. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            mCamera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
