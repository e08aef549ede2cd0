// Stand-in for BGA QRCode's QRCodeView (not served here). The camera is a device's, so the camera
// calls do nothing here; a picture is decoded by the concrete view.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    protected Delegate mDelegate;
    private final ScanBoxView scanBoxView = new ScanBoxView();

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void onDestroy() {
    }

    public void startCamera() {
    }

    public void startSpot() {
    }

    public void startSpotAndShowRect() {
    }

    public void stopCamera() {
    }

    /** Decodes the picture at picturePath and tells the delegate its text, or null when it holds no code. */
    public abstract void decodeQRCode(String picturePath);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
