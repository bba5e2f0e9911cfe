/*
 * Renders a synthetic grey 640x360 frame of the default table by casting one ray per pixel from a
 * pinhole camera whose focal length and centre match K. Each ray is tested first against the ball
 * sphere, then against the board plane z = 0, where board() paints the marker cells, and then
 * against the floor plane y = TABLE.length on the camera's side of the board. Anything else stays
 * at the background value 180.
 */
package unnamed;

/** Draws the default board, the floor and a ball as a 640x360 camera with K sees them. */
final class BoardScene {
    /**
     * Focal length 600 px and principal point (320, 180), the centre of the 640x360 image;
     * render() uses the same numbers to turn pixels into rays.
     */
    static final Matrix3 K = new Matrix3(new double[]{600, 0, 320, 0, 600, 180, 0, 0, 1});
    static final TableGeometry TABLE = new TableGeometry();

    /** Camera at (camX, -40, -110) looking along (0, 52, 110); ball = {x, depth} or null. */
    static Frame render(double camX, double[] ball) {
        Vector3 c = new Vector3(camX, -40, -110);
        double[] f = unit(0, 52, 110);
        // The right axis is f turned within the x-z plane. Since f has no x part, r comes out as
        // (1, 0, 0), and d = f × r then points down the image.
        double[] r = unit(f[2], 0, -f[0]);
        double[] d = {f[1] * r[2] - f[2] * r[1], f[2] * r[0] - f[0] * r[2], f[0] * r[1] - f[1] * r[0]};
        double rad = TABLE.ballDiameter / 2;
        byte[] data = new byte[640 * 360];
        for (int v = 0; v < 360; v++) {
            for (int u = 0; u < 640; u++) {
                // These are the inverse of K. Pixel (320, 180) gives a = b = 0, a ray straight
                // along f; pixel (920, 180) would give a = 1, a ray 45 degrees to the right.
                double a = (u - 320) / 600.0, b = (v - 180) / 600.0;
                Vector3 dir = new Vector3(r[0] * a + d[0] * b + f[0], r[1] * a + d[1] * b + f[1], r[2] * a + d[2] * b + f[2]);
                int lum = 180;
                // The ball rests on the floor plane y = TABLE.length, so its centre sits one
                // radius short of it. Depth is measured from the board plane towards the camera,
                // as negative z.
                if (ball != null && hits(c, dir, new Vector3(ball[0], TABLE.length - rad, -ball[1]), rad)) {
                    lum = 255;
                } else {
                    // s is where the ray meets z = 0, so x and y are board coordinates, then
                    // checked against the table rectangle.
                    double s = -c.z / dir.z, x = c.x + s * dir.x, y = c.y + s * dir.y;
                    if (x >= 0 && x <= TABLE.width && y >= 0 && y <= TABLE.length) {
                        lum = board(x, y);
                    } else if (dir.y > 0 && c.z + (TABLE.length - c.y) / dir.y * dir.z < 0) {
                        lum = 170;
                    }
                }
                data[v * 640 + u] = (byte) lum;
            }
        }
        return new Frame(640, 360, data, 640);
    }

    static double[] unit(double x, double y, double z) {
        double n = Math.sqrt(x * x + y * y + z * z);
        return new double[]{x / n, y / n, z / n};
    }

    static boolean hits(Vector3 c, Vector3 dir, Vector3 centre, double rad) {
        Vector3 o = new Vector3(c.x - centre.x, c.y - centre.y, c.z - centre.z);
        double b = o.dot(dir), disc = b * b - dir.dot(dir) * (o.dot(o) - rad * rad);
        // disc is the discriminant of the ray-sphere quadratic, and -b - sqrt(disc) is its nearer
        // root scaled by |dir|². The hit counts only when that nearer crossing lies ahead of the
        // camera.
        return disc >= 0 && -b - Math.sqrt(disc) > 0;
    }

    // Board 200, markers as 6x6 cells: black border, the 4x4 pattern inside (1 white)
    static int board(double x, double y) {
        for (java.util.Map.Entry<Integer, Point2D> m : TABLE.markers.entrySet()) {
            // Maps the offset from the marker centre onto six cells. At the centre, (0 + 0.5) * 6
            // = 3; half a marker size to the left gives 0; so columns 0..5 span the marker.
            int cx = (int) Math.floor(((x - m.getValue().x) / TABLE.markerSize + 0.5) * 6);
            int cy = (int) Math.floor(((y - m.getValue().y) / TABLE.markerSize + 0.5) * 6);
            if (cx < 0 || cy < 0 || cx > 5 || cy > 5) continue;
            if (cx == 0 || cy == 0 || cx == 5 || cy == 5) return 0;
            // The first marker whose square contains the point decides the colour. Inner cells
            // index the 4x4 pattern shifted by one.
            return ((int[][]) QuadDetector.patterns.get(m.getKey()))[cy - 1][cx - 1] == 1 ? 255 : 0;
        }
        return 200;
    }
}
