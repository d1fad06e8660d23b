/*
 * Turns the camera preview into a QR code scanner. The camera is opened on resume and released on
 * pause, and the preview starts once both the camera and the drawing surface exist. Each frame is
 * decoded on the shared thread pool, and frames that arrive meanwhile are dropped. The first
 * decoded text ends scanning for good and either opens the asset detail screen or shows the text
 * in a dialog. The flags mHasSurface, mPreviewing, mDecoding and mDecoded carry this state between
 * the lifecycle, surface and camera callbacks.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

import cn.com.fenlatro.xiaoqi.bis.tea.AT0030;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

import zenlaria.tea.a.R;

/**
 * 扫描二维码。
 * 用相机(android.hardware.Camera)预览，预览的每帧用zxing解码。
 * isAssetFlg="1"(资产扫描)时把扫描的文字(CommonScanDto的json)作为"assetInfo"打开资产详情(AT0030)，
 * 其他时显示扫描的文字。
 */
public class CommonScan extends TitleBackActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** 预览画面 */
    private SurfaceView msvPreview;
    /** 相机 */
    private Camera mCamera;
    /** 预览画面已经生成 */
    private boolean mHasSurface;
    /** 正在预览 */
    private boolean mPreviewing;
    /** 正在解码(解码中的帧以外的帧跳过) */
    private boolean mDecoding;
    /** 已经扫描成功 */
    private boolean mDecoded;

    public CommonScan() {
        super(R.layout.common_scan, R.string.common_scan_title);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        msvPreview = (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registers for surface events, which set mHasSurface and may start the preview.
        msvPreview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
        // 预览画面已经有时马上开始预览，没有时在surfaceCreated开始
        if (mHasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera for other apps while this screen is hidden; onResume
        // opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        // startPreview returns early when openCamera failed, so the screen then stays without a
        // preview.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    /**
     * 预览的帧。解码在线程池中进行，结果回到主线程。
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Camera callbacks arrive on the thread that opened the camera, here the main thread, so
        // these flags are only read and written on the main thread, together with the reset posted
        // back below.
        if (mDecoding || mDecoded || data == null) {
            return;
        }
        // The frame stays in the camera's sensor orientation; setDisplayOrientation only rotates
        // what is shown on screen, not these bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        mDecoding = true;
        asyncThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the text is handled, so that after a failed decode the
                        // next frame is accepted.
                        mDecoding = false;
                        if (text != null) {
                            onDecoded(text);
                        }
                    }
                });
            }
        });
    }

    /**
     * 扫描成功时的处理。
     *
     * @param text 扫描的文字
     */
    public void onDecoded(String text) {
        if (mDecoded) {
            return;
        }
        // Set first so that onPreviewFrame and openCamera stop doing work; the camera is then
        // released before this screen is left.
        mDecoded = true;
        closeCamera();
        // Only the extra value "1" selects asset mode; a missing or different value shows the
        // dialog.
        if (StringUtil.isEquals(getIntent().getStringExtra("isAssetFlg"), "1")) {
            // 资产扫描:打开资产详情
            Intent intent = new Intent(this, AT0030.class);
            intent.putExtra("assetInfo", text);
            startActivity(intent);
            finish();
        } else {
            // 显示扫描的文字，确定后关闭
            new AlertDialog.Builder(this)
                    .setTitle(R.string.scan_text)
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * 二维码解码(预览格式NV21的亮度部分)。解码不出来时返回null。
     */
    private static String decode(byte[] data, int width, int height) {
        // Only the first width*height bytes, the luminance plane of an NV21 frame, are read; the
        // crop covers the whole frame and is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // A frame without a readable code throws ReaderException, which becomes null so the
            // caller waits for the next frame.
            return new QRCodeReader().decode(bitmap).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * 打开相机。打不开时显示错误。
     */
    private void openCamera() {
        // Skips when the camera is already open or a code has been read, so returning to this
        // screen after a scan does not restart the camera.
        if (mCamera != null || mDecoded) {
            return;
        }
        try {
            // Camera.open throws when the camera is busy or not permitted, and returns null when
            // there is no back camera; both cases end in the error toast.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            showErrorMsg(getMessage("_0011", getString(R.string.common_scan_title)));
        }
    }

    /**
     * 开始预览。
     */
    private void startPreview() {
        // Called from both onResume and surfaceCreated; the flag keeps a second call from setting
        // up the preview twice.
        if (mCamera == null || mPreviewing) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(msvPreview.getHolder());
        } catch (IOException e) {
            showErrorMsg(getMessage("_0011", getString(R.string.common_scan_title)));
            return;
        }
        // 竖屏显示
        mCamera.setDisplayOrientation(90);
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when it is listed as supported, because setParameters
        // rejects unsupported values.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        mPreviewing = true;
    }

    /**
     * 关闭相机。
     */
    private void closeCamera() {
        if (mCamera != null) {
            // The callback is removed before release, so no frame reaches onPreviewFrame, which
            // reads camera parameters, after the camera is gone.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Cleared even when the camera was already null, so the next startPreview is not skipped.
        mPreviewing = false;
    }
}
