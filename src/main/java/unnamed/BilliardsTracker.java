/*
 * Turns camera frames into billiard-table measurements in two stages, switched by the shared
 * `state` field. While calibrating, `calibrate` gathers the corners of the table's square markers
 * over 12 good frames, averages them, and solves a table-plane-to-image homography. It then splits
 * that homography into a camera rotation and translation, and derives an image search box and
 * masks for the marker areas. While tracking, `update` finds the brightest-ranked blob on a
 * 4-pixel grid and unprojects it to a lateral position and depth. It feeds that into a shot state
 * machine and checks every 45 frames whether the markers have drifted, which triggers `reset` back
 * to calibration. Independently of the stage, `update` emits a throttled `Snapshot` to `onFrame`,
 * while `onCalibrationOutput` receives calibration, ball and shot events as keyed maps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class BilliardsTracker {
    /**
     * Read during calibration (marker centers, markerSize, ballDiameter, width, length) and during
     * tracking (ballDiameter, length, width, lineX). Changing it while tracking does not rebuild
     * the homography, bounds or masks until `reset` forces a new calibration.
     */
    public TableGeometry table = new TableGeometry();
    /**
     * Horizontal field of view in degrees, used only when `update` gets no intrinsics. For a
     * 1920-pixel-wide frame it gives a focal length of 960 / tan(35°) ≈ 1371 px.
     */
    public final double fieldOfView = 70.0;

    /**
     * Used for marker detection on every calibrating frame and for the periodic drift check while
     * tracking.
     */
    public final QuadDetector quadDetector = new QuadDetector();
    /**
     * Holds the grid labels, the flood-fill stack, the per-cell background, the marker mask and
     * the detection mode, all reused across frames.
     */
    public final BallDetector detector = new BallDetector();
    /**
     * Holds the shot phase, the recent ball positions and the last detection time; calibrate and
     * reset both return it to idle with no positions.
     */
    public final ShotState shotState = new ShotState();

    /**
     * Starts as calibrating and becomes tracking only after a calibration passes every check.
     * `reset` sets it back.
     */
    public TrackerState state;

    /**
     * Per marker id, one list of four corners for each accepted calibration frame. Entries are
     * created in sorted id order after a clear, so the first entry, which the drift check uses, is
     * the lowest required marker id.
     */
    public final LinkedHashMap<Integer, List<List<Point2D>>> markerSamples = new LinkedHashMap<>();

    /**
     * Number of frames, each showing every marker, that are averaged before a homography is
     * solved. It is also the denominator of the snapshot's progress value.
     */
    public final int CALIBRATION_SAMPLES = 12;
    /**
     * Not cleared after a successful calibration, so progress stays at 1.0 while tracking. Drift
     * restarts and `reset` set it to 0.
     */
    public int calibrationFrames;

    /**
     * Maps table-plane points (x, y, 1) to homogeneous image points. It is set only by a
     * successful calibration and cleared by `reset`.
     */
    public Matrix3 homography;
    public CameraPose pose;
    public Double rmsError;
    /**
     * Averaged image corners per marker from the last successful calibration. They serve as the
     * reference for the drift check and as the points shown while tracking.
     */
    public Map<Integer, List<Point2D>> trackedPoints = MapsKt.emptyMap();

    /**
     * Pixel rectangle covering the projected volume above the table; the detection grid spans only
     * this area.
     */
    public Bounds bounds;

    /**
     * Exponentially smoothed frames per second; it starts at 0 and rises toward the true rate over
     * about ten frames.
     */
    public double frameRate;
    public double lastTime;
    public int frameIndex;

    /**
     * Image-space ball centers, capped at the 40 most recent.
     */
    public final ArrayList<Point2D> ballTrail = new ArrayList<>();
    /**
     * Raw corners from the latest calibrating frame, replaced even when that frame is rejected, so
     * the display shows partial detections.
     */
    public Map<Integer, List<Point2D>> currentPoints = MapsKt.emptyMap();

    /**
     * Number of consecutive drift checks whose mean corner error exceeded 4 px; two in a row
     * trigger a reset.
     */
    public int stuckCount;
    /**
     * When set, `update` only measures sharpness and skips both calibration and tracking.
     * Snapshots are still emitted.
     */
    public boolean measuring;
    public double sharpness;

    public Callback onFrame;
    public Callback onCalibrationOutput;
    public Callback onShot;
    public NoArgFunction onCalibrated;
    public NoArgFunction onReset;

    /**
     * Time of the last snapshot sent to `onFrame`; used to throttle output to about 30 per second.
     */
    public double lastOutputTime;

    public BilliardsTracker() {
        // Empties the detector's working buffers so that they start with no stale data.
        quadDetector.pixels = new int[0];
        quadDetector.integral = new long[0];
        quadDetector.labels = new int[0];
        this.state = TrackerState.calibrating;
        this.frameRate = 0.0;
        this.lastTime = 0.0;
        this.frameIndex = 0;
        this.lastOutputTime = 0.0;
    }

    /**
     * Runs once per calibrating frame with the intrinsics `k`. Most frames only add samples; the
     * frame that completes 12 samples either commits a full calibration and switches to tracking,
     * or calls `reset` when the homography, the pose or the error checks fail.
     */
    public final void calibrate(Frame frame, Matrix3 k) {
        final ArrayList<BallSample> cantos = quadDetector.detect(frame);
        final int capacity = MapCapacities.forSize(IterableSizes.sizeOrDefault(cantos));
        // The map holds at least 16 buckets. If a marker id is detected twice, the later detection
        // overwrites the earlier one.
        final Map<Integer, List<Point2D>> currentPoints = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (BallSample s : cantos) {
            currentPoints.put(s.id, s.corners);
        }
        // Published before the completeness check so the snapshot shows whatever was seen, even on
        // a rejected frame.
        this.currentPoints = currentPoints;

        final List<Integer> markerIds = CollectionsKt.sorted(table.markers.keySet());
        // A frame counts only if every table marker is visible; detected ids that the table does
        // not define are ignored.
        if (!currentPoints.keySet().containsAll(markerIds)) return;

        // Se os cantos se moveram demais desde a primeira amostra, recomeça a coleta
        final Map.Entry<Integer, List<List<Point2D>>> first =
                CollectionsKt.firstOrNull(markerSamples.entrySet());
        if (first != null) {
            // Compares the current corners of the first stored marker with the first sample stored
            // for it.
            final List<Point2D> baseline = currentPoints.get(first.getKey());
            final List<Point2D> reference = CollectionsKt.firstOrNull(first.getValue());
            if (baseline != null && reference != null) {
                Double maxDrift = null;
                // zip pairs corners by index and stops at the shorter list.
                for (Pair<Point2D, Point2D> pair : CollectionsKt.zip(baseline, reference)) {
                    final double distance = pair.getFirst().minus(pair.getSecond()).length();
                    maxDrift = maxDrift == null ? distance : Math.max(maxDrift, distance);
                }
                // If the corners of the first tracked marker moved more than 4 px from its first
                // sample, all collected samples are discarded, so the average never mixes two
                // camera positions. With no corner pairs, the drift counts as 0.
                if ((maxDrift != null ? maxDrift : 0.0) > 4.0) {
                    // After the clear, the current frame is stored below as the new first sample,
                    // so collection restarts from this camera position.
                    markerSamples.clear();
                    calibrationFrames = 0;
                }
            }
        }

        for (int markerId : markerIds) {
            final List<List<Point2D>> track = markerSamples.computeIfAbsent(markerId, key -> new ArrayList<>());
            track.add(MapsKt.getValue(currentPoints, markerId));
        }
        // Counts only frames that passed the completeness check.
        calibrationFrames++;

        // The solve happens on the 12th accepted frame. A failed solve resets the count to 0, so
        // later frames start a fresh collection.
        if (calibrationFrames < CALIBRATION_SAMPLES) return;

        List<Point2D> modelPoints = new ArrayList<>();
        List<Point2D> imagePoints = new ArrayList<>();
        LinkedHashMap<Integer, List<Point2D>> averagedTracks = new LinkedHashMap<>();

        for (int markerId : markerIds) {
            List<List<Point2D>> track = MapsKt.getValue(markerSamples, markerId);
            List<Point2D> avgCorners = new ArrayList<>();
            // Assumes each sample has at least four corners in a consistent order, because corner
            // i is averaged across all samples. For example, x values of 100 and 102 average to
            // 101.
            for (int i = 0; i < 4; i++) {
                Point2D avg = new Point2D(0, 0);
                for (List<Point2D> sample : track) {
                    avg = avg.plus(sample.get(i));
                }
                avgCorners.add(avg.div(track.size()));
            }
            averagedTracks.put(markerId, avgCorners);

            // Cantos do marcador no modelo da mesa
            Point2D center = table.markers.get(markerId);
            List<Point2D> modelCorners;
            if (center == null) {
                modelCorners = null;
            } else {
                // Corner order is (−,−), (+,−), (+,+), (−,+) around the center and must match the
                // detector's corner order. For center (50, 20) and markerSize 10 this gives
                // (45,15), (55,15), (55,25) and (45,25).
                double half = table.markerSize / 2.0;
                modelCorners = ListFactory.listOf(new Point2D[]{
                        new Point2D(center.x - half, center.y - half),
                        new Point2D(center.x + half, center.y - half),
                        new Point2D(center.x + half, center.y + half),
                        new Point2D(center.x - half, center.y + half)
                });
            }
            // Model and image lists grow in the same marker and corner order, so index k in each
            // refers to the same physical corner.
            modelPoints.addAll(modelCorners);
            imagePoints.addAll(avgCorners);
        }

        Matrix3 homography = Homographies.solve(imagePoints, modelPoints);
        // A failed solve discards every collected sample, not just this frame.
        if (homography == null) { reset(); return; }

        // Erro RMS da reprojeção dos cantos do modelo na imagem
        List<Double> distances = new ArrayList<>();
        for (Pair<Point2D, Point2D> pair : CollectionsKt.zip(modelPoints, imagePoints)) {
            Point2D model = pair.getFirst();
            Point2D image = pair.getSecond();
            // Applies the homography to the model point (x, y, 1); dividing by the third component
            // gives the predicted pixel, which is compared with the averaged image corner.
            Vector3 projected = new Vector3(
                    MatrixOps.mulAdd(homography, 0, 2, 1.0, MatrixOps.mulAdd(homography, 0, 1, model.y, homography.get(0, 0) * model.x)),
                    MatrixOps.mulAdd(homography, 1, 2, 1.0, MatrixOps.mulAdd(homography, 1, 1, model.y, homography.get(1, 0) * model.x)),
                    MatrixOps.mulAdd(homography, 2, 2, 1.0, MatrixOps.mulAdd(homography, 2, 1, model.y, homography.get(2, 0) * model.x))
            );
            double dx = projected.x / projected.z - image.x;
            double dy = projected.y / projected.z - image.y;
            distances.add(new Point2D(dx, dy).length());
        }
        List<Double> squares = new ArrayList<>(distances.size());
        for (double distance : distances) {
            squares.add(distance * distance);
        }
        // Root of the mean squared pixel distance. For example, errors of 1 and 3 px give sqrt((1
        // + 9) / 2) ≈ 2.24 px, which is below the 3 px limit.
        double rmsPx = Math.sqrt(ListOps.sum(squares) / distances.size());

        Matrix3 kInverse = k.inverse();
        // Removing the intrinsics leaves a matrix proportional to [r1 r2 t]: the first two
        // rotation axes and the translation of the table plane.
        Matrix3 hk = kInverse.multiply(homography);
        Vector3 h1 = hk.column(0);
        Vector3 h2 = hk.column(1);
        Vector3 h3 = hk.column(2);

        // The norms of the first two columns estimate the unknown scale. If either is near zero,
        // no pose is built and the calibration is reset below.
        double lambda1 = Math.sqrt(h1.dot(h1));
        double lambda2 = Math.sqrt(h2.dot(h2));
        CameraPose cameraPose;
        if (!(lambda1 <= 1e-12) && !(lambda2 <= 1e-12)) {
            // Uses the average of the two column norms. For norms of 0.02 and 0.03 the scale is 2
            // / 0.05 = 40.
            double scale = 2.0 / (lambda1 + lambda2);
            // Flips the sign so the translation has positive z, placing the table in front of the
            // camera.
            if (VectorOps.scale(scale, h3).z < 0.0) scale = -scale;

            Vector3 r1 = VectorOps.scale(scale, h1);
            r1 = r1.div(Math.sqrt(r1.dot(r1)));
            Vector3 r2 = VectorOps.scale(scale, h2);
            // Remove de r2 a componente paralela a r1 (Gram-Schmidt)
            Vector3 parallel = VectorOps.scale(r1.dot(r2), r1);
            double rr2x = r2.x - parallel.x;
            double rr2y = r2.y - parallel.y;
            double rr2z = r2.z - parallel.z;
            double r2Len = Math.sqrt(rr2z * rr2z + (rr2y * rr2y + rr2x * rr2x));
            r2 = new Vector3(rr2x / r2Len, rr2y / r2Len, rr2z / r2Len);
            // Completes a right-handed orthonormal basis from the two table axes.
            Vector3 r3 = r1.cross(r2);

            double[] axes = {r1.x, r1.y, r1.z, r2.x, r2.y, r2.z, r3.x, r3.y, r3.z};
            // r1, r2 e r3 passam a ser as colunas da matriz de rotação
            double[] values = new double[9];
            for (int i = 0; i < 9; i++) {
                // `axes` stores r1, r2 and r3 one after another, and this index mapping transposes
                // them into columns of a row-major matrix. For example, values[1] (row 0, column
                // 1) takes axes[3], which is r2.x.
                values[i] = axes[i % 3 * 3 + i / 3];
            }
            Matrix3 r = new Matrix3(values);
            // The translation uses the same signed scale as the rotation axes, so the pose and the
            // homography agree.
            Vector3 t = VectorOps.scale(scale, h3);
            cameraPose = new CameraPose(r, t, k, kInverse);
        } else {
            cameraPose = null;
        }

        // Acceptance requires an error under 3 px, a valid pose and a camera position with
        // negative z. Negative z is the side of the table the volume below extends toward, and the
        // snapshot reports camera height as −z.
        if (rmsPx >= 3.0 || cameraPose == null || cameraPose.position().z >= 0.0) { reset(); return; }

        this.homography = homography;
        this.pose = cameraPose;
        this.rmsError = rmsPx;
        this.trackedPoints = averagedTracks;

        int imgWidth = frame.width, imgHeight = frame.height;
        // Vertices of a box spanning the table's width plus 20 on each side, its full length, and
        // heights 0 and −150. The upper layer is shifted back in y by one ball diameter.
        double ballRadius = table.ballDiameter / 2.0;

        // Projeta na imagem os vértices do volume acima da mesa
        List<Point2D> worldCorners = new ArrayList<>();
        for (Number cornerX : ListFactory.listOf(new Number[]{-20.0, table.width + 20.0})) {
            double x = cornerX.doubleValue();
            for (Number cornerY : ListFactory.listOf(new Number[]{0.0, table.length})) {
                double baseY = cornerY.doubleValue();
                for (Number cornerZ : ListFactory.listOf(new Number[]{0.0, -150.0})) {
                    double z = cornerZ.doubleValue();
                    double y = baseY - (z == 0.0 ? 0.0 : 2.0 * ballRadius);
                    Matrix3 rotation = cameraPose.rotation;
                    Vector3 cRel = new Vector3(
                            MatrixOps.mulAdd(rotation, 0, 2, z, MatrixOps.mulAdd(rotation, 0, 1, y, rotation.get(0, 0) * x)),
                            MatrixOps.mulAdd(rotation, 1, 2, z, MatrixOps.mulAdd(rotation, 1, 1, y, rotation.get(1, 0) * x)),
                            MatrixOps.mulAdd(rotation, 2, 2, z, MatrixOps.mulAdd(rotation, 2, 1, y, rotation.get(2, 0) * x))
                    ).plus(cameraPose.translation);
                    // Vertices at or behind the camera plane are skipped, which leaves fewer than
                    // 8 points and makes the bounds fall back to the whole frame.
                    if (cRel.z <= 1e-06) continue;
                    // Points are mapped to the camera frame by R·X + t, then to pixels by the
                    // intrinsics and a perspective divide.
                    Vector3 uvh = cameraPose.intrinsics.transform(cRel);
                    worldCorners.add(new Point2D(uvh.x / uvh.z, uvh.y / uvh.z));
                }
            }
        }

        Bounds bounds;
        if (worldCorners.size() != 8) {
            bounds = new Bounds(0, 0, imgWidth, imgHeight);
        } else {
            double minX = worldCorners.get(0).x;
            for (Point2D p : worldCorners) minX = Math.min(minX, p.x);
            // The int cast truncates toward zero before clamping. For example, −35.7 becomes −35,
            // which is then clamped to 0.
            int x1 = Math.max(0, (int) minX);
            double minY = worldCorners.get(0).y;
            for (Point2D p : worldCorners) minY = Math.min(minY, p.y);
            int y1 = Math.max(0, (int) minY);
            double maxX = worldCorners.get(0).x;
            for (Point2D p : worldCorners) maxX = Math.max(maxX, p.x);
            int x2 = Math.min(imgWidth, (int) maxX);
            double maxY = worldCorners.get(0).y;
            for (Point2D p : worldCorners) maxY = Math.max(maxY, p.y);
            int y2 = Math.min(imgHeight, (int) maxY);
            bounds = new Bounds(x1, y1, x2, y2);
        }
        this.bounds = bounds;

        // Empty buffers fail the length check on the first tracking frame, which forces the mask
        // and the background to be rebuilt for the new bounds.
        detector.background = new double[0];
        detector.masked = new boolean[0];
        // Widens each marker square by 1.1 table units on every side so that the marker edges are
        // masked as well.
        double halfMinor = table.markerSize / 2.0 + 1.1;

        // Regiões dos marcadores (com margem) na imagem, ignoradas na detecção
        List<List<Point2D>> expandedImageQuads = new ArrayList<>();
        for (Point2D center : table.markers.values()) {
            List<Point2D> quad = ListFactory.listOf(new Point2D[]{
                    new Point2D(center.x - halfMinor, center.y - halfMinor),
                    new Point2D(center.x + halfMinor, center.y - halfMinor),
                    new Point2D(center.x + halfMinor, center.y + halfMinor),
                    new Point2D(center.x - halfMinor, center.y + halfMinor)
            });
            List<Point2D> imageQuad = new ArrayList<>(quad.size());
            for (Point2D p : quad) {
                Vector3 projected = new Vector3(
                        MatrixOps.mulAdd(homography, 0, 2, 1.0, MatrixOps.mulAdd(homography, 0, 1, p.y, homography.get(0, 0) * p.x)),
                        MatrixOps.mulAdd(homography, 1, 2, 1.0, MatrixOps.mulAdd(homography, 1, 1, p.y, homography.get(1, 0) * p.x)),
                        MatrixOps.mulAdd(homography, 2, 2, 1.0, MatrixOps.mulAdd(homography, 2, 1, p.y, homography.get(2, 0) * p.x))
                );
                // Each widened square is projected corner by corner with the homography, so the
                // image quad follows the perspective of that marker.
                imageQuad.add(new Point2D(projected.x / projected.z, projected.y / projected.z));
            }
            expandedImageQuads.add(imageQuad);
        }
        detector.maskQuads = expandedImageQuads;
        detector.masked = new boolean[0];

        state = TrackerState.tracking;
        // Clears shot history from any earlier session so that tracking starts idle.
        shotState.phase = SimplePhase.idle;
        shotState.positions.clear();

        Callback cb = onCalibrationOutput;
        if (cb != null) {
            Map<String, Object> cornersById = new LinkedHashMap<>();
            for (Map.Entry<Integer, List<Point2D>> entry : averagedTracks.entrySet()) {
                List<Object> corners = new ArrayList<>(entry.getValue().size());
                for (Point2D p : entry.getValue()) {
                    corners.add(ListFactory.listOf(new Double[]{p.x, p.y}));
                }
                // Marker ids become string keys and each corner becomes an [x, y] list, so the
                // payload holds only maps, lists, strings and numbers.
                cornersById.put(String.valueOf(entry.getKey().intValue()), corners);
            }
            cb.invoke(MapsKt.mapOf(
                    new Pair<>("tipo", "calibracao"),
                    new Pair<>("K", MatrixExport.toList(k)),
                    new Pair<>("H", MatrixExport.toList(homography)),
                    new Pair<>("rms", rmsPx),
                    new Pair<>("camera", ListFactory.listOf(new Double[]{
                            cameraPose.position().x, cameraPose.position().y, cameraPose.position().z
                    })),
                    new Pair<>("cantos", cornersById)
            ));
        }

        NoArgFunction act = onCalibrated;
        if (act != null) act.invoke();
    }

    /**
     * `time` is in seconds, as the shot thresholds show. `k` may be null, in which case intrinsics
     * are derived from the field of view.
     */
    public final void update(Frame frame, double time, Matrix3 k) {
        // Skips the first frame and any frame whose time is not strictly increasing, but still
        // records its time. At a steady 30 fps, each step moves the estimate 10 % toward 30.
        if (lastTime > 0 && time > lastTime) {
            double dt = time - lastTime;
            frameRate = frameRate * 0.9 + (0.1 / dt);
        }
        lastTime = time;
        frameIndex++;

        int imgWidth = frame.width, imgHeight = frame.height;
        double focal = (imgWidth / 2.0) / Math.tan((fieldOfView / 2.0) * Math.PI / 180.0);

        Matrix3 intrinsics;
        if (k == null) {
            // Default intrinsics: square pixels, the principal point at the image center and no
            // skew.
            intrinsics = new Matrix3(new double[]{
                    focal, 0.0, imgWidth / 2.0,
                    0.0, focal, imgHeight / 2.0,
                    0.0, 0.0, 1.0
            });
        } else {
            intrinsics = k;
        }

        if (measuring) {
            // Energia média do gradiente numa grade de amostras
            int marginX = imgWidth / 20, marginY = imgHeight / 10;
            int startX = marginX, endX = imgWidth - marginX - 3;
            int startY = marginY, endY = imgHeight - marginY - 3;

            double energy = 0;
            int samples = 0;
            for (int y = startY; y < endY; y += 6) {
                for (int x = startX; x < endX; x += 6) {
                    double p00 = frame.luma(x, y);
                    double dx = frame.luma(x + 2, y) - p00;
                    double dy = frame.luma(x, y + 2) - p00;
                    // Squared forward differences over 2 px; sharper focus gives larger local
                    // contrast and a higher average energy.
                    energy += dx * dx + dy * dy;
                    samples++;
                }
            }
            sharpness = samples > 0 ? energy / samples : 0.0;
        } else {
            switch (state) {
                case calibrating -> calibrate(frame, intrinsics);
                case tracking -> {
                    CameraPose pose = this.pose;
                    // Without a pose or bounds the tracking step is skipped, but the snapshot
                    // below is still sent.
                    if (pose == null) break;
                    Bounds bounds = this.bounds;
                    if (bounds == null) break;

                    double ballRadius = table.ballDiameter / 2.0;
                    // The same value is given to the candidate filter and used as the plane for
                    // unprojection below, so accepted candidates and their positions agree.
                    double filterY = table.length - ballRadius;
                    BallFilter isValidBall = new BallFilter(pose, filterY, table.width, ballRadius);

                    BallDetector ballDetector = detector;
                    ArrayList<Integer> stack = ballDetector.stack;
                    int left = bounds.left, top = bounds.top, right = bounds.right, bottom = bounds.bottom;
                    // One cell per 4×4 pixel block, with at least one cell per axis. Bounds 1920
                    // px wide give a grid 480 cells wide.
                    int gridW = Math.max(1, (right - left) / 4);
                    int gridH = Math.max(1, (bottom - top) / 4);
                    int gridSize = gridW * gridH;

                    // The label buffer only grows; cells beyond gridSize are left over and never
                    // read.
                    if (ballDetector.labels.length < gridSize) {
                        ballDetector.labels = new byte[gridSize];
                    }

                    if (ballDetector.mode == DetectionMode.bright) {
                        // The key records the grid origin, right edge, cell step and cell count,
                        // so any change in bounds or layout invalidates the cached mask and
                        // background.
                        List<Integer> gridKey = ListFactory.listOf(new Integer[]{left, top, right, 4, gridSize});
                        boolean invalidateMask = (ballDetector.masked.length != gridSize) || (!gridKey.equals(ballDetector.gridKey));
                        if (invalidateMask) {
                            ballDetector.masked = new boolean[gridSize];
                            for (int y = 0; y < gridH; y++) {
                                for (int x = 0; x < gridW; x++) {
                                    Point2D p = new Point2D(x * 4 + left, y * 4 + top);
                                    boolean inAnyBall = false;
                                    List<List<Point2D>> quads = ballDetector.maskQuads;
                                    for (List<Point2D> quad : quads) {
                                        int size = quad.size();
                                        boolean hasPos = false, hasNeg = false;
                                        for (int i = 0; i < size; i++) {
                                            Point2D p1 = quad.get(i);
                                            Point2D p2 = quad.get((i + 1) % quad.size());
                                            // The sign of the cross product tells which side of
                                            // edge p1→p2 the cell lies on. A point is inside a
                                            // convex quad when no two edges disagree, whatever the
                                            // winding, and points on an edge count as inside.
                                            double cr = (p2.x - p1.x) * (p.y - p1.y) - (p2.y - p1.y) * (p.x - p1.x);
                                            if (cr > 0.0) hasPos = true;
                                            else if (cr < 0.0) hasNeg = true;
                                        }
                                        if (!hasPos || !hasNeg) { inAnyBall = true; break; }
                                    }
                                    ballDetector.masked[y * gridW + x] = inAnyBall;
                                }
                            }
                        }
                        // This check must come after the mask check because it stores the new key;
                        // if the order were reversed, a changed key would no longer rebuild the
                        // mask.
                        boolean invalidateBg = (ballDetector.background.length != gridSize) || (!gridKey.equals(ballDetector.gridKey));
                        if (invalidateBg) {
                            ballDetector.gridKey = gridKey;
                            ballDetector.background = new double[gridSize];
                            for (int y = 0; y < gridH; y++) {
                                for (int x = 0; x < gridW; x++) {
                                    // The background is seeded from the current frame's luma at
                                    // each cell's top-left pixel.
                                    ballDetector.background[y * gridW + x] = frame.luma(x * 4 + left, y * 4 + top);
                                }
                            }
                        }
                    }

                    // 1. Marca as células da grade cujos pixels atendem aos critérios
                    for (int y = 0; y < gridH; y++) {
                        for (int x = 0; x < gridW; x++) {
                            int i = y * gridW + x;
                            // Masked marker cells never become foreground, so printed markers
                            // cannot be taken for the ball.
                            if (ballDetector.mode == DetectionMode.bright && ballDetector.masked[i]) {
                                ballDetector.labels[i] = 0;
                                continue;
                            }
                            // Label 1 marks a foreground cell and 0 a background cell. Outside
                            // bright mode, 0.0 is passed as the background value.
                            ballDetector.labels[i] = ballDetector.isForeground(frame, x * 4 + left, y * 4 + top, ballDetector.mode == DetectionMode.bright ? ballDetector.background[i] : 0.0) ? (byte) 1 : (byte) 0;
                        }
                    }
                    if (ballDetector.mode == DetectionMode.bright) {
                        for (int y = 0; y < gridH; y++) {
                            for (int x = 0; x < gridW; x++) {
                                int i = y * gridW + x;
                                // Background cells adapt ten times faster than foreground ones, so
                                // a still ball fades into the background only slowly. For example,
                                // with a background of 100, a luma of 200 and rate 0.03, the new
                                // value is 103.
                                double alpha = (ballDetector.labels[i] == 0) ? 0.03 : 0.003;
                                ballDetector.background[i] += (frame.luma(x * 4 + left, y * 4 + top) - ballDetector.background[i]) * alpha;
                            }
                        }
                    }
                    ArrayList<Blob> blobs = new ArrayList<>();
                    for (int y = 0; y < gridH; y++) {
                        for (int x = 0; x < gridW; x++) {
                            int i = y * gridW + x;
                            if (ballDetector.labels[i] != 1) continue;
                            // Label 2 marks a cell as visited, so each cell joins at most one
                            // region.
                            ballDetector.labels[i] = 2;
                            stack.clear();
                            stack.add(i);
                            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
                            int maxX = -1, maxY = -1;
                            int size = 0;
                            // Depth-first flood fill over 4-connected neighbours using the
                            // detector's reusable stack, tracking the cell count and the bounding
                            // box in grid cells.
                            while (!stack.isEmpty()) {
                                int removedIdx = stack.remove(stack.size() - 1);
                                size++;
                                int rx = removedIdx % gridW, ry = removedIdx / gridW;
                                minX = Math.min(minX, rx); maxX = Math.max(maxX, rx);
                                minY = Math.min(minY, ry); maxY = Math.max(maxY, ry);
                                if (rx > 0 && ballDetector.labels[removedIdx - 1] == 1) { ballDetector.labels[removedIdx - 1] = 2; stack.add(removedIdx - 1); }
                                if (rx < gridW - 1 && ballDetector.labels[removedIdx + 1] == 1) { ballDetector.labels[removedIdx + 1] = 2; stack.add(removedIdx + 1); }
                                if (ry > 0 && ballDetector.labels[removedIdx - gridW] == 1) { ballDetector.labels[removedIdx - gridW] = 2; stack.add(removedIdx - gridW); }
                                if (ry < gridH - 1 && ballDetector.labels[removedIdx + gridW] == 1) { ballDetector.labels[removedIdx + gridW] = 2; stack.add(removedIdx + gridW); }
                            }
                            // Regions of one or two cells are treated as noise.
                            if (size < 3) continue;
                            blobs.add(new Blob(size, minX, minY, maxX, maxY));
                        }
                    }
                    if (blobs.size() > 1) {
                        // The sort order decides which six regions are examined and which passing
                        // candidate is chosen first.
                        ListSorting.sortWith(blobs, new IndexedComparator(1));
                    }

                    // 2. Processa as regiões em ordem
                    BallCandidate ball = null;
                    for (Blob region : CollectionsKt.take(blobs, 6)) {
                        // Widens the region by one cell on each side, converts it to pixels and
                        // clamps it to the frame. For example, minX 10 with left 100 gives 9 × 4 +
                        // 100 = 136.
                        int x1 = Math.max(0, (region.minX - 1) * 4 + left);
                        int x2 = Math.min(frame.width - 1, (region.maxX + 1) * 4 + left);
                        int y1 = Math.max(0, (region.minY - 1) * 4 + top);
                        int y2 = Math.min(frame.height - 1, (region.maxY + 1) * 4 + top);
                        if (x2 <= x1 || y2 <= y1) continue;

                        double mx = 0, my = 0;
                        int pixCount = 0;
                        for (int py = y1; py <= y2; py++) {
                            // Every pixel is mapped back to its clamped cell so that it uses that
                            // cell's mask and background while being re-tested at full resolution.
                            int row = Math.min(gridH - 1, Math.max(0, (py - top) / 4));
                            for (int px = x1; px <= x2; px++) {
                                int cell = Math.min(gridW - 1, Math.max(0, (px - left) / 4)) + row * gridW;
                                DetectionMode mode = ballDetector.mode;
                                if (mode != DetectionMode.bright || !ballDetector.masked[cell]) {
                                    double bgVal = (mode == DetectionMode.bright) ? ballDetector.background[cell] : 0.0;
                                    if (ballDetector.isForeground(frame, px, py, bgVal)) {
                                        mx += px; my += py;
                                        pixCount++;
                                    }
                                }
                            }
                        }
                        // At least 12 foreground pixels are needed for a centroid to count.
                        if (pixCount < 12) continue;

                        double regionWidth = x2 - x1;
                        double regionHeight = y2 - y1;
                        // Rejects elongated regions: a 40×10 box fails because 40 ≥ 10 × 3.5,
                        // while 30×10 passes.
                        if (Math.max(regionWidth, regionHeight) >= Math.max(1.0, Math.min(regionWidth, regionHeight)) * 3.5) continue;

                        double count = pixCount;
                        Point2D centroid = new Point2D(mx / count, my / count);
                        // Radius of a disc with the same area. For example, 314 pixels give a
                        // radius of about 10.
                        BallCandidate candidate = new BallCandidate(centroid, Math.sqrt(count / Math.PI), pixCount);
                        // 3. Retorna a primeira bola que passa no filtro
                        if (isValidBall.invoke(candidate)) {
                            ball = candidate;
                            break;
                        }
                    }

                    BallPosition pos = null;
                    if (ball != null) {
                        // Unprojection can fail and return null, in which case this frame
                        // contributes no position. Depth is the negated z of the result.
                        Vector3 rel = pose.unproject(ball.center, filterY);
                        if (rel != null) {
                            double depth = -rel.z;
                            pos = new BallPosition(time, rel.x, depth);
                            Callback cb = onCalibrationOutput;
                            if (cb != null) {
                                cb.invoke(MapsKt.mapOf(
                                        new Pair<>("tipo", "bola"),
                                        new Pair<>("t", time),
                                        new Pair<>("px", ListFactory.listOf(new Double[]{ball.center.x, ball.center.y})),
                                        new Pair<>("r", ball.radius),
                                        new Pair<>("x", rel.x),
                                        new Pair<>("d", depth)
                                ));
                            }
                            ballTrail.add(ball.center);
                            // Drops the oldest center to keep the trail at 40 entries.
                            if (ballTrail.size() > 40) ballTrail.remove(0);
                        }
                    }

                    ShotState shotState = this.shotState;
                    // Updated every frame before any shot computation so that it uses the current
                    // table width.
                    shotState.tableWidth = table.width;
                    ArrayList<BallPosition> positions = shotState.positions;

                    Shot shot = null;
                    ShotPhase phase = shotState.phase;
                    CooldownPhase cooldown = phase instanceof CooldownPhase ? (CooldownPhase) phase : null;
                    // During an active cooldown nothing is recorded. On the first frame after it
                    // expires, the phase returns to idle, the history is cleared, and that same
                    // frame is then processed normally.
                    if (cooldown == null || !(time < cooldown.until)) {
                        if (cooldown != null) {
                            shotState.phase = SimplePhase.idle;
                            positions.clear();
                        }

                        // 1. Registra a posição (apenas se uma bola foi detectada)
                        if (pos != null && pos.depth > -10.0 && pos.depth < 400.0) {

                            positions.add(pos);
                            shotState.lastDetection = time;

                            // Removes positions from the history according to the current time, so
                            // the trend windows below see only what the filter keeps.
                            CollectionsKt.removeAll(positions, new OldPositionFilter(time));

                            // 2. São necessárias pelo menos 3 posições para calcular as tendências
                            if (positions.size() >= 3) {
                                // Obter o estado mais recente e anterior
                                BallPosition recent = ListOps.last(positions);
                                List<BallPosition> lastFour = CollectionsKt.takeLast(positions, 4);
                                // The velocity uses the first and last of up to four recent
                                // positions. Depths going from 100 to 70 over 0.1 s give vz =
                                // −300.
                                double dt = ListOps.last(lastFour).time - ListOps.first(lastFour).time;
                                if (!(dt <= 0.0)) {
                                    double vz = (ListOps.last(lastFour).depth - ListOps.first(lastFour).depth) / dt;

                                    // Verifica padrões de tendência
                                    ShotPhase shotPhase = shotState.phase;
                                    if (shotPhase.equals(SimplePhase.idle)) {
                                        // 3. Verifica se a bola se aproxima rapidamente
                                        List<BallPosition> approach = new ArrayList<>();
                                        // Keeps positions from the last 0.12 s, measured back from
                                        // the newest one; the newest is always included.
                                        for (BallPosition p : positions) {
                                            if (recent.time - p.time <= 0.12) approach.add(p);
                                        }
                                        double dur = recent.time - ListOps.first(approach).time;
                                        double rise = ListOps.first(approach).depth - recent.depth;
                                        // Arming needs a fast trend (vz < −15), a close ball
                                        // (depth < 250), and an approach of at least 0.06 s that
                                        // covered 2.5 or more at 20 or more per second. For
                                        // example, a rise of 30 over 0.1 s is 300 per second.
                                        if (vz < -15.0 && recent.depth < 250.0 && dur >= 0.06 && rise >= 2.5 && rise / dur >= 20.0) {
                                            shotState.phase = SimplePhase.armed;
                                        }
                                    } else if (shotPhase.equals(SimplePhase.armed)) {
                                        // 4. Menor profundidade registrada
                                        double minZ = positions.get(0).depth;
                                        for (BallPosition position : positions) minZ = Math.min(minZ, position.depth);

                                        // A shot fires at once if the ball is within 0.5 of
                                        // ballRadius, or if it has bounced back more than 1.5
                                        // above a minimum that came within 15 of ballRadius.
                                        // Otherwise it fires only once the ball sits within 3 of
                                        // ballRadius and has changed by less than 0.5 over at
                                        // least 0.06 s.
                                        if (!(recent.depth <= ballRadius + 0.5) && (!(recent.depth > minZ + 1.5) || !(minZ < ballRadius + 15.0))) {
                                            List<BallPosition> after = new ArrayList<>();
                                            for (BallPosition p : positions) {
                                                if (recent.time - p.time <= 0.08) after.add(p);
                                            }
                                            // The earliest position within the last 0.08 s serves
                                            // as the start of the settling window.
                                            BallPosition bottomPosition = CollectionsKt.firstOrNull(after);
                                            if (recent.depth < ballRadius + 3.0 && bottomPosition != null
                                                    && recent.time - bottomPosition.time >= 0.06
                                                    && bottomPosition.depth - recent.depth < 0.5) {
                                                shot = shotState.computeShot(time, ballRadius, table.lineX);
                                            }
                                        } else {
                                            shot = shotState.computeShot(time, ballRadius, table.lineX);
                                        }
                                    } else if (!(shotPhase instanceof CooldownPhase)) {
                                        // Any phase other than idle, armed or cooldown is an
                                        // error.
                                        throw new NoWhenBranchMatchedException();
                                    }
                                }
                            }
                        } else if (shotState.phase.equals(SimplePhase.armed) &&
                                time - shotState.lastDetection > 0.15) {
                            // A bola deixou de ser detectada durante a aproximação
                            BallPosition lastSeen = CollectionsKt.lastOrNull(positions);
                            if (lastSeen != null && lastSeen.depth < 40.0) {
                                shot = shotState.computeShot(time, ballRadius, table.lineX);
                            } else {
                                // Apenas reinicia o estado
                                shotState.phase = SimplePhase.idle;
                                positions.clear();
                            }
                        }
                    }

                    if (shot != null) {
                        Callback cb = onCalibrationOutput;
                        if (cb != null) {
                            Number speed = shot.speed;
                            // A missing speed is reported as −1 and a missing angle as 0, so the
                            // event map never holds nulls.
                            Number vel = speed == null ? Integer.valueOf(-1) : speed;
                            Number angle = shot.angle;
                            Number angulo = angle == null ? Integer.valueOf(0) : angle;
                            cb.invoke(MapsKt.mapOf(
                                    new Pair<>("tipo", "tacada"),
                                    new Pair<>("t", time),
                                    new Pair<>("x", shot.x),
                                    new Pair<>("erro", shot.error),
                                    new Pair<>("vel", vel),
                                    new Pair<>("angulo", angulo),
                                    new Pair<>("pontos", shot.points)
                            ));
                        }
                        Callback onShot = this.onShot;
                        // `onShot` receives the shot object itself, after the map event has been
                        // sent.
                        if (onShot != null) onShot.invoke(shot);
                    }

                    // Verifica periodicamente se os marcadores saíram do lugar
                    if (frameIndex % 45 == 0 && shotState.phase.equals(SimplePhase.idle)) {
                        ArrayList<BallSample> samples = quadDetector.detect(frame);
                        List<Double> residuals = new ArrayList<>();
                        for (BallSample s : samples) {
                            List<Point2D> expected = trackedPoints.get(s.id);
                            if (expected != null) {
                                // Compares the freshly detected corners with the calibrated
                                // averages; markers without a stored average are skipped.
                                for (Pair<Point2D, Point2D> pair : CollectionsKt.zip(s.corners, expected)) {
                                    residuals.add(pair.getFirst().minus(pair.getSecond()).length());
                                }
                            }
                        }

                        // Needs at least 8 corner distances, i.e. two full markers. A check with
                        // fewer leaves stuckCount unchanged, and one mean under 4 px clears it.
                        if (residuals.size() >= 8) {
                            double meanError = ListOps.sum(residuals) / residuals.size();
                            stuckCount = meanError > 4.0 ? stuckCount + 1 : 0;
                            // Two failing checks in a row, 90 frames apart, force recalibration
                            // and notify `onReset`.
                            if (stuckCount >= 2) {
                                stuckCount = 0;
                                reset();
                                NoArgFunction onReset = this.onReset;
                                if (onReset != null) onReset.invoke();
                            }
                        }
                    }
                }
            }
        }

        double interval = 1.0 / 30.0;
        // Snapshots go out only when more than 1/30 s has passed, whatever the mode. The first
        // frame qualifies whenever its time exceeds 1/30.
        if (time - lastOutputTime > interval) {
            lastOutputTime = time;

            Snapshot snapshot = new Snapshot();
            // Valores iniciais
            snapshot.state = TrackerState.calibrating;
            snapshot.frameSize = new Point2D(1920, 1080);
            snapshot.points = MapsKt.emptyMap();
            snapshot.tableCorners = CollectionsKt.emptyList();
            snapshot.lineCorners = CollectionsKt.emptyList();
            snapshot.lastBall = null;
            snapshot.ballTrail = CollectionsKt.emptyList();
            snapshot.progress = 0.0;
            snapshot.rmsError = null;
            snapshot.cameraHeight = null;
            snapshot.frameRate = 0.0;
            snapshot.customIntrinsics = false;

            snapshot.state = this.state;
            snapshot.frameSize = new Point2D(imgWidth, imgHeight);
            // Shows the averaged corners while tracking and the raw latest detections otherwise.
            snapshot.points = this.state == TrackerState.tracking ? trackedPoints : currentPoints;
            Matrix3 homography = this.homography;
            if (homography != null) {
                // The table outline in table units, projected into the image the same way as the
                // calibration corners.
                List<Point2D> corners = ListFactory.listOf(new Point2D[]{
                        new Point2D(0, 0),
                        new Point2D(table.width, 0.0),
                        new Point2D(table.width, table.length),
                        new Point2D(0.0, table.length)
                });
                List<Point2D> imageCorners = new ArrayList<>(corners.size());
                for (Point2D p : corners) {
                    Vector3 projected = new Vector3(
                            MatrixOps.mulAdd(homography, 0, 2, 1.0, MatrixOps.mulAdd(homography, 0, 1, p.y, homography.get(0, 0) * p.x)),
                            MatrixOps.mulAdd(homography, 1, 2, 1.0, MatrixOps.mulAdd(homography, 1, 1, p.y, homography.get(1, 0) * p.x)),
                            MatrixOps.mulAdd(homography, 2, 2, 1.0, MatrixOps.mulAdd(homography, 2, 1, p.y, homography.get(2, 0) * p.x))
                    );
                    imageCorners.add(new Point2D(projected.x / projected.z, projected.y / projected.z));
                }
                snapshot.tableCorners = imageCorners;
                // The end points of the line at lineX, running the full table length.
                List<Point2D> linePoints = ListFactory.listOf(new Point2D[]{
                        new Point2D(table.lineX, 0.0),
                        new Point2D(table.lineX, table.length)
                });
                List<Point2D> imageLinePoints = new ArrayList<>(linePoints.size());
                for (Point2D p : linePoints) {
                    Vector3 projected = new Vector3(
                            MatrixOps.mulAdd(homography, 0, 2, 1.0, MatrixOps.mulAdd(homography, 0, 1, p.y, homography.get(0, 0) * p.x)),
                            MatrixOps.mulAdd(homography, 1, 2, 1.0, MatrixOps.mulAdd(homography, 1, 1, p.y, homography.get(1, 0) * p.x)),
                            MatrixOps.mulAdd(homography, 2, 2, 1.0, MatrixOps.mulAdd(homography, 2, 1, p.y, homography.get(2, 0) * p.x))
                    );
                    imageLinePoints.add(new Point2D(projected.x / projected.z, projected.y / projected.z));
                }
                snapshot.lineCorners = imageLinePoints;
            }
            // A copy, so later trail changes do not alter a snapshot already delivered.
            snapshot.ballTrail = CollectionsKt.toList(ballTrail);
            snapshot.lastBall = CollectionsKt.lastOrNull(ballTrail);
            // Stays between 0 and 1, since a successful calibration leaves the count at 12 and a
            // failed one sets it back to 0.
            snapshot.progress = (double) calibrationFrames / CALIBRATION_SAMPLES;
            snapshot.rmsError = rmsError;
            snapshot.cameraHeight = pose != null ? Double.valueOf(-pose.position().z) : null;
            snapshot.frameRate = frameRate;
            snapshot.customIntrinsics = k != null;

            Callback cb = onFrame;
            if (cb != null) cb.invoke(snapshot);
        }
    }

    /**
     * Returns to calibration and drops the homography, pose, samples, bounds, trail and shot
     * history. The detector buffers, currentPoints, stuckCount, frame timing and callbacks are
     * left as they are; the next successful calibration clears the detector buffers.
     */
    public final void reset() {
        state = TrackerState.calibrating;
        markerSamples.clear();
        calibrationFrames = 0;
        homography = null;
        pose = null;
        rmsError = null;
        bounds = null;
        trackedPoints = MapsKt.emptyMap();
        ballTrail.clear();
        shotState.phase = SimplePhase.idle;
        shotState.positions.clear();
    }
}
