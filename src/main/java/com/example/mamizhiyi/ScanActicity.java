/*
 * Scans a QR code from live camera frames. The camera is opened in onResume and released in
 * onPause. The preview surface arrives separately through the holder callbacks, so hasSurface and
 * camera together decide when startPreview can run: whichever of onResume and surfaceCreated comes
 * second starts it. Every preview frame goes to onPreviewFrame, which tries one decode and closes
 * the screen on the first hit.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner: decodes the camera's preview frames and hands the first code's text back to the
 * caller as result 1001 with extra "codes".
 */
@SuppressWarnings("deprecation")
public class ScanActicity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed; the preview needs this surface as its
     * display.
     */
    private boolean hasSurface;
    /**
     * Preview size in pixels, read once per open; the decoder treats the whole frame as one width
     * by height image.
     */
    private int width, height;
    /**
     * One reader is reused for every frame; its hints are set once in onCreate.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        SurfaceView sv_preview = findViewById(R.id.sv_preview);
        holder = sv_preview.getHolder();
        holder.addCallback(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are searched for, so other barcode formats are never reported.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() opens the first back-facing camera. It returns null when there is none
            // and throws RuntimeException when the camera cannot be opened; both cases lead to the
            // toast below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("扫码", "相机打开失败", e);
        }
        if (camera == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        width = size.width;
        height = size.height;
        // This rotates only the on-screen preview; frames still arrive in the sensor's
        // orientation.
        camera.setDisplayOrientation(90);
        // Frames start arriving only once startPreview has run.
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Reset to null so surfaceCreated will not use a released camera, and onResume opens a
            // new one.
            camera = null;
        }
    }

    private void startPreview() {
        try {
            // setPreviewDisplay can only succeed once the surface exists, which is why the
            // hasSurface and camera checks guard this call.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("扫码", "预览失败", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    /** Frames come in NV21: its Y plane is the luminance zxing reads. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames can still arrive after finish() until onPause stops the camera; they are skipped
        // here.
        if (isFinishing()) {
            return;
        }
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            return; // no code in this frame
        } finally {
            // Runs after every attempt, found or not, so no state carries over to the next frame.
            reader.reset();
        }
        Intent intent = new Intent();
        intent.putExtra("codes", result.getText());
        // 1001 is the result code the caller checks for; the decoded text is in "codes".
        setResult(1001, intent);
        finish();
    }
}
