/*
 * Holds one grayscale plane and reads it with edge clamping. rowStride may exceed width when rows
 * are padded, so data must hold at least (height - 1) * rowStride + width bytes.
 */
package unnamed;

/**
 * A grayscale image: the Y plane of a camera frame, rowStride bytes per row.
 */
public final class Frame {
    public final int width;
    public final int height;
    public final byte[] data;
    public final int rowStride;

    public Frame(int width, int height, byte[] data, int rowStride) {
        this.width = width;
        this.height = height;
        this.data = data;
        this.rowStride = rowStride;
    }

    /**
     * The brightness 0..255 at (x, y); coordinates outside the image read the nearest edge pixel.
     */
    public int luma(int x, int y) {
        int cx = Math.max(0, Math.min(width - 1, x));
        int cy = Math.max(0, Math.min(height - 1, y));
        // & 0xff turns the signed byte into 0..255, so byte -1 reads as 255. For example, (-3, 5)
        // reads the pixel at (0, 5).
        return data[cy * rowStride + cx] & 0xff;
    }
}
