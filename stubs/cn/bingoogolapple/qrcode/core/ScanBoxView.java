// Stand-in for BGA QRCode's ScanBoxView (not served here): it keeps the tip text shown over the camera.
package cn.bingoogolapple.qrcode.core;

public class ScanBoxView {
    private String tipText = "";

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
