/*
 * Stand-in for ZBar's image holder (cn.bertsir.zbar.Qr; the ZBar native decoder is a vendor
 * library not available here): keeps the frame, its format and the crop.
 */
package cn.bertsir.zbar.Qr;

public class Image {
    final int width;
    final int height;
    final String format;
    int cropX;
    int cropY;
    int cropWidth;
    int cropHeight;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
