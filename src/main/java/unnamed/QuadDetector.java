/*
 * Finds square markers in a grayscale frame and returns at most one detection per recognised id,
 * each with its id and four refined corners. detect copies the frame's luma into reused buffers
 * and builds an integral image. It marks pixels darker than their local window mean and groups
 * them into 4-connected components with a union-find list resolved by findRoot. Components of
 * plausible size and shape are reduced to boundary points, a convex hull and a four-corner quad
 * whose sides are refitted as lines and intersected. A homography solved between those corners and
 * the unit square maps a 6x6 cell grid into the image, and the thresholded inner cells are matched
 * against the patterns table in four rotations. The pixels, integral and labels arrays live on the
 * instance, so each call overwrites the buffers of the previous one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import kotlin.Pair;

public final class QuadDetector {

    // Marker id -> 4x4 bit pattern of the inner cells
    public static final LinkedHashMap patterns;

    static {
        // Six 4x4 patterns keyed 0 to 5, where 1 is compared against an inner cell sampled
        // brighter than the threshold and 0 against one at or below it. detect tries them in the
        // map's iteration order, which for a LinkedHashMap is insertion order, and stops at the
        // first exact match.
        Pair[] pairs = new Pair[]{
                new Pair(0, new int[][]{new int[]{1, 0, 1, 1}, new int[]{0, 1, 0, 1}, new int[]{0, 0, 1, 1}, new int[]{0, 0, 1, 0}}),
                new Pair(1, new int[][]{new int[]{0, 0, 0, 0}, new int[]{1, 1, 1, 1}, new int[]{1, 0, 0, 1}, new int[]{1, 0, 1, 0}}),
                new Pair(2, new int[][]{new int[]{0, 0, 1, 1}, new int[]{0, 0, 1, 1}, new int[]{0, 0, 1, 0}, new int[]{1, 1, 0, 1}}),
                new Pair(3, new int[][]{new int[]{1, 0, 0, 1}, new int[]{1, 0, 0, 1}, new int[]{0, 1, 0, 0}, new int[]{0, 1, 1, 0}}),
                new Pair(4, new int[][]{new int[]{0, 1, 0, 1}, new int[]{0, 1, 0, 0}, new int[]{1, 0, 0, 1}, new int[]{1, 1, 1, 0}}),
                new Pair(5, new int[][]{new int[]{0, 1, 1, 1}, new int[]{1, 0, 0, 1}, new int[]{1, 1, 0, 0}, new int[]{1, 1, 0, 1}})};
        patterns = new LinkedHashMap(MapCapacities.forSize(pairs.length));
        PairMaps.putAll(patterns, pairs);
    }

    /**
     * Luma copy of the current frame, one int per pixel in row-major order with stride w;
     * reallocated only when the frame size changes.
     */
    public int[] pixels = new int[0];
    /**
     * Summed-area table with (h + 1) rows of (w + 1) entries. Entry (y + 1, x + 1) holds the sum
     * of all pixels in rows 0..y and columns 0..x, so any window sum needs four reads.
     */
    public long[] integral = new long[0];
    /**
     * Component label per pixel, 0 for background. It first holds provisional union-find labels
     * and is later rewritten to each set's root.
     */
    public int[] labels = new int[0];

    // Union-find lookup with path halving
    public static final int findRoot(int i, ArrayList<Integer> parents) {
        // Follows parent links from i until reaching an entry that is its own parent, the root of
        // i's set. detect only ever links the larger of two roots under the smaller one, and every
        // new label is larger than all earlier ones, so the returned root is the smallest label in
        // its set.
        while (true) {
            Integer parent = parents.get(i);

            if (parent != null && parent.intValue() == i) {
                return i;
            }

            // Path halving: i is pointed at its grandparent before the walk moves there, so later
            // lookups along the same chain take fewer steps. The list is changed in place.
            parents.set(i, parents.get(parents.get(i).intValue()));
            i = parents.get(i).intValue();
        }
    }

    /**
     * Returns the perpendicular distance from point to the infinite line through lineStart and
     * lineEnd, as |cross| / length. The 1e-9 floor avoids dividing by zero; coincident points
     * give a cross product of 0 and so a result of 0.
     */
    public static double distanceToLine(Point2D point, Point2D lineStart, Point2D lineEnd) {
        Point2D direction = lineEnd.minus(lineStart);
        double cross = (point.y - lineStart.y) * direction.x;
        // The line is infinite, so a point lying beyond a side's endpoints is measured to the
        // side's extension. The side-fitting step in detect bounds the position along the side
        // separately.
        return Math.abs(cross - (point.x - lineStart.x) * direction.y) / Math.max(direction.length(), 1e-09);
    }

    /**
     * Runs the whole pipeline on one frame and returns the surviving detections in ascending id
     * order. Any component whose checks fail is skipped without affecting the others.
     */
    public final ArrayList<BallSample> detect(Frame frame) {
        final int w = frame.width;
        final int h = frame.height;
        // labels is always reallocated together with pixels, so it shares their w * h length and
        // needs no check of its own. All three start empty, so the first call allocates them. Row
        // 0 and column 0 of integral are never written, so they stay zero.
        if (pixels.length != w * h || integral.length != (h + 1) * (w + 1)) {
            pixels = new int[w * h];
            integral = new long[(h + 1) * (w + 1)];
            labels = new int[w * h];
        }
        for (int y = 0; y < h; y++) {
            // Sum of the current row up to and including column x.
            long runningRowSum = 0L;

            for (int x = 0; x < w; x++) {
                final int value = frame.data[frame.rowStride * y + x] & 0xff;
                pixels[y * w + x] = value;
                runningRowSum += (long) value;
                // The cell equals the cell directly above plus this row's prefix sum. For example,
                // with w = 2 and row 0 = [3, 4], row 1 = [1, 2], the entry for (1, 1) is 7 + (1 +
                // 2) = 10, the sum of all four pixels.
                integral[(y + 1) * (w + 1) + x + 1] = integral[(w + 1) * y + x + 1] + runningRowSum;
            }
        }
        // Half-width of the local mean window, which scales with the frame. For 640x480 it is
        // max(8, 480 / 40) = 12, giving a window of up to 25x25 pixels.
        final int radius = Math.max(8, Math.min(w, h) / 40);
        final ArrayList unionFind = new ArrayList<>();
        // Entry 0 is a placeholder so that real labels start at 1 and 0 can mean background in
        // labels.
        unionFind.add(Integer.valueOf(0));
        for (int y = 0; y < h; y++) {
            final int y0 = Math.max(0, y - radius);
            final int y1 = Math.min(h, y + radius + 1);
            for (int x = 0; x < w; x++) {
                final int x0 = Math.max(0, x - radius);
                final int x1 = Math.min(w, x + radius + 1);
                final int stride = w + 1;
                final int y1w = y1 * stride;
                final int y0w = stride * y0;
                // Standard four-corner lookup giving the sum over columns x0..x1-1 and rows
                // y0..y1-1.
                final long windowSum = integral[y1w + x1] - integral[y0w + x1] - integral[y1w + x0] + integral[y0w + x0];
                final int index = y * w + x;
                final long value = pixels[index];
                // Windows are clipped at the frame edges and the area follows the clipped bounds.
                // With radius 12 at x = 0, the window spans 13 columns instead of 25.
                final long windowArea = (x1 - x0) * (y1 - y0);
                // Pixels not darker than the local mean minus 10 are background
                if (value * windowArea >= windowSum - 10L * windowArea) {
                    // The test is value >= mean - 10 multiplied through by the area, avoiding a
                    // division. With a window mean of 100, a pixel of 90 is background and 89 is
                    // foreground.
                    labels[index] = 0;
                } else {
                    // Only the upper and left neighbours are read because raster order has already
                    // labelled them. This makes components 4-connected.
                    final int top = y > 0 ? labels[index - w] : 0;
                    final int left = x > 0 ? labels[index - 1] : 0;
                    if (top == 0 && left == 0) {
                        // A foreground pixel with no labelled neighbour starts a new set, and its
                        // id is the next free index in the union-find list.
                        final int newLabel = unionFind.size();
                        unionFind.add(Integer.valueOf(newLabel));
                        labels[index] = newLabel;
                    } else if (top != 0 && left != 0) {
                        final int rootTop = findRoot(top, unionFind);
                        final int rootLeft = findRoot(left, unionFind);
                        // When both neighbours are labelled, the pixel takes the smaller root and
                        // the larger root is linked under it. For example, top root 3 and left
                        // root 2 give label 2 and set parent[3] = 2.
                        labels[index] = Math.min(rootTop, rootLeft);
                        if (rootTop != rootLeft) {
                            unionFind.set(Math.max(rootTop, rootLeft), Math.min(rootTop, rootLeft));
                        }
                    } else {
                        // Only one neighbour is labelled, so the pixel joins that neighbour's
                        // provisional label.
                        labels[index] = top == 0 ? left : top;
                    }
                }
            }
        }
        final int componentCount = unionFind.size();
        final int[] compact = new int[componentCount];
        for (int label = 1; label < componentCount; label++) {
            // Roots can only be resolved after every union is done. compact maps each provisional
            // label to its final root, and index 0 stays 0.
            compact[label] = findRoot(label, unionFind);
        }
        final int[] minX = new int[componentCount];
        for (int label = 0; label < componentCount; label++) {
            // Sentinels let the first pixel of a component set its bounds, so components with no
            // pixels keep MAX_VALUE and -1 and are skipped later by the count check.
            minX[label] = Integer.MAX_VALUE;
        }
        final int[] maxX = new int[componentCount];
        for (int label = 0; label < componentCount; label++) {
            maxX[label] = -1;
        }
        final int[] minY = new int[componentCount];
        for (int label = 0; label < componentCount; label++) {
            minY[label] = Integer.MAX_VALUE;
        }
        final int[] maxY = new int[componentCount];
        for (int label = 0; label < componentCount; label++) {
            maxY[label] = -1;
        }
        final int[] counts = new int[componentCount];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int index = y * w + x;
                if (labels[index] != 0) {
                    final int root = compact[labels[index]];
                    // labels is overwritten with roots, so later boundary tests can compare
                    // labels[pixel] == label directly. Pixel counts and bounding boxes accumulate
                    // only at root indices.
                    labels[index] = root;
                    counts[root]++;
                    if (x < minX[root]) {
                        minX[root] = x;
                    }
                    if (x > maxX[root]) {
                        maxX[root] = x;
                    }
                    if (y < minY[root]) {
                        minY[root] = y;
                    }
                    if (y > maxY[root]) {
                        maxY[root] = y;
                    }
                }
            }
        }
        // Bounding-box side limits scale with the frame. For 640x480, minSide = max(12, 4) = 12
        // and maxSide = 160.
        final int minSide = Math.max(12, Math.min(w, h) / 100);
        final int maxSide = Math.min(w, h) / 3;
        final TreeMap bestById = new TreeMap<>();
        PairMaps.putAll(bestById, new Pair[0]);
        for (int label = 1; label < componentCount; label++) {
            if (counts[label] > 0) {
                final int bboxWidth = maxX[label] - minX[label] + 1;
                final int bboxHeight = maxY[label] - minY[label] + 1;
                // Besides the side limits, the long side may be at most four times the short one,
                // and the component must fill at least a fifth of its box. A 40x40 box therefore
                // needs 320 or more pixels.
                if (Math.min(bboxWidth, bboxHeight) >= minSide && Math.max(bboxWidth, bboxHeight) <= maxSide
                        && (Math.max(bboxWidth, bboxHeight) <= Math.min(bboxWidth, bboxHeight) * 4
                        && counts[label] * 5 >= bboxWidth * bboxHeight)) {
                    // A boundary pixel belongs to the component and either lies on the frame edge
                    // or has a 4-neighbour outside the component.
                    final ArrayList boundary = new ArrayList<>();
                    final int lastRow = maxY[label];
                    for (int y = minY[label]; y <= lastRow; y++) {
                        final int lastColumn = maxX[label];
                        for (int x = minX[label]; x <= lastColumn; x++) {
                            final int pixel = y * w + x;
                            // The frame-edge tests come first, so the neighbour reads at pixel -
                            // 1, + 1, - w and + w are never out of range.
                            if (labels[pixel] == label && (x == 0 || y == 0 || x == w - 1 || y == h - 1
                                    || labels[pixel - 1] != label || labels[pixel + 1] != label
                                    || labels[pixel - w] != label || labels[pixel + w] != label)) {
                                boundary.add(new Point2D(x, y));
                            }
                        }
                    }
                    // Convex hull of the boundary (monotone chain)
                    final KeySelector keySelector = new KeySelector(11);
                    // Monotone-chain hull over the boundary points sorted with the comparator.
                    // With fewer than three points the sorted list itself is kept, and the
                    // four-point check in findCorners then rejects it.
                    List hull = ListOps.sortedWith(boundary, new PointComparator(1, keySelector));
                    double twiceArea = 0.0;
                    if (hull.size() > 2) {
                        final ArrayList lower = new ArrayList<>();
                        final ArrayList upper = new ArrayList<>();
                        for (Point2D point : (List<Point2D>) hull) {
                            while (lower.size() >= 2) {
                                final Point2D previous = (Point2D) lower.get(lower.size() - 2);
                                final Point2D last = (Point2D) ListOps.last(lower);
                                final double turn = (point.y - previous.y) * (last.x - previous.x)
                                        - (point.x - previous.x) * (last.y - previous.y);
                                // A point is popped while the last two points and the new one make
                                // a turn with cross product <= 0. Collinear points are therefore
                                // dropped as well.
                                if (!(turn <= 0.0)) {
                                    break;
                                }
                                lower.remove(lower.size() - 1);
                            }
                            lower.add(point);
                        }
                        // The second chain walks the sorted points from last to first by calling
                        // previous on the reversed list's underlying ListIterator.
                        final Iterator reversed = new ReversedList(hull).iterator();
                        while (true) {
                            final ListIterator delegate = ((ReversedIterator) reversed).delegate;
                            if (!delegate.hasPrevious()) {
                                break;
                            }
                            final Point2D point = (Point2D) delegate.previous();
                            while (upper.size() >= 2) {
                                final Point2D previous = (Point2D) upper.get(upper.size() - 2);
                                final Point2D last = (Point2D) ListOps.last(upper);
                                final double turn = (point.y - previous.y) * (last.x - previous.x)
                                        - (point.x - previous.x) * (last.y - previous.y);
                                if (!(turn <= 0.0)) {
                                    break;
                                }
                                upper.remove(upper.size() - 1);
                            }
                            upper.add(point);
                        }
                        // Each chain ends at the point where the other starts, so dropping the
                        // last point of both avoids duplicated hull vertices.
                        hull = ListOps.plus(ListOps.dropLast(lower), ListOps.dropLast(upper));
                    }
                    ArrayList corners = null;
                    findCorners:
                    {
                        // Corner finding needs at least four hull points. Every break out of this
                        // block leaves corners null, so the component is skipped.
                        if (hull.size() < 4) {
                            break findCorners;
                        }
                        // Longest diagonal of the hull
                        final int hullSize = hull.size();
                        // Squared distances are compared, so no square root is taken. Starting at
                        // -1 makes sure the first pair is taken even when the points coincide.
                        double bestDistance = -1.0;
                        int first = 0;
                        int second = 0;
                        for (int i = 0; i < hullSize; i++) {
                            final int count = hull.size();
                            for (int j = i + 1; j < count; j++) {
                                final Point2D diff = ((Point2D) hull.get(i)).minus((Point2D) hull.get(j));
                                final double distance = diff.y * diff.y + diff.x * diff.x;
                                // Strict comparison means that among equally long pairs the first
                                // pair found is kept.
                                if (distance > bestDistance) {
                                    bestDistance = distance;
                                    second = j;
                                    first = i;
                                }
                            }
                        }
                        final Point2D start = (Point2D) hull.get(first);
                        final Point2D end = (Point2D) hull.get(second);
                        final Point2D diagonal = end.minus(start);
                        // Farthest hull points on each side of the diagonal
                        final Iterator hullIterator = hull.iterator();
                        // The extremes start at cross 0, so a point exactly on the diagonal is
                        // never chosen. If one side has no point strictly off the line, its index
                        // stays -1 and the shape is rejected.
                        int farthestPositive = -1;
                        int farthestNegative = -1;
                        int index = 0;
                        double maxCross = 0.0;
                        double minCross = 0.0;
                        while (hullIterator.hasNext()) {
                            final Point2D point = (Point2D) hullIterator.next();
                            final double cross = (point.y - start.y) * diagonal.x - (point.x - start.x) * diagonal.y;
                            if (cross > maxCross) {
                                maxCross = cross;
                                farthestPositive = index;
                            }
                            if (cross < minCross) {
                                minCross = cross;
                                farthestNegative = index;
                            }
                            index++;
                        }
                        if (farthestPositive < 0 || farthestNegative < 0) {
                            break findCorners;
                        }
                        // The quad is the diagonal's two ends plus the farthest point on each side
                        // of it, listed start, positive side, end, negative side.
                        final ArrayList quad = ListFactory.mutableListOf(new Point2D[]{start, (Point2D) hull.get(farthestPositive), end, (Point2D) hull.get(farthestNegative)});
                        Point2D sum = new Point2D(0, 0);
                        for (Point2D corner : (ArrayList<Point2D>) quad) {
                            sum = sum.plus(corner);
                        }
                        final Point2D center = sum.div(4.0);
                        if (quad.size() > 1) {
                            // The corners are re-sorted with a comparator built from their
                            // centroid. Side k is then taken from corner k to corner (k + 1) mod
                            // 4.
                            ListSorting.sortWith(quad, new PointComparator(2, center));
                        }
                        final IndexRange range = Ranges.until(0, 4);
                        final ArrayList sideLengths = new ArrayList<>(IterableSizes.sizeOrDefault(range));
                        final Iterator rangeIterator = range.iterator();
                        while (true) {
                            final IndexRangeIterator indices = (IndexRangeIterator) rangeIterator;
                            if (!indices.hasNextValue) {
                                break;
                            }
                            final int k = indices.nextInt();
                            sideLengths.add(Double.valueOf(((Point2D) quad.get(k))
                                    .minus((Point2D) quad.get((k + 1) % 4)).length()));
                        }
                        final Iterator minIterator = sideLengths.iterator();
                        if (!minIterator.hasNext()) {
                            Errors.throwNoSuchElement();
                            return null;
                        }
                        double shortestSide = ((Number) minIterator.next()).doubleValue();
                        while (minIterator.hasNext()) {
                            shortestSide = Math.min(shortestSide, ((Number) minIterator.next()).doubleValue());
                        }
                        final Iterator maxIterator = sideLengths.iterator();
                        if (!maxIterator.hasNext()) {
                            Errors.throwNoSuchElement();
                            return null;
                        }
                        double longestSide = ((Number) maxIterator.next()).doubleValue();
                        while (maxIterator.hasNext()) {
                            longestSide = Math.max(longestSide, ((Number) maxIterator.next()).doubleValue());
                        }
                        // A short side of 8 pixels or less, or a side ratio of 4 or more, rejects
                        // the quad. Sides of 10 and 45 fail; sides of 10 and 39 pass.
                        if (shortestSide <= 8.0 || longestSide >= 4.0 * shortestSide) {
                            break findCorners;
                        }
                        // Distance tolerance used for the hull check and for gathering side
                        // points. Shortest side 50 gives 3.0, and shortest side 20 gives the 2.0
                        // floor rather than 1.2.
                        final double tolerance = Math.max(2.0, shortestSide * 0.06);
                        // Every hull point must lie near one of the quad's edges
                        final Iterator hullPoints = hull.iterator();
                        // Each hull point is measured to the nearest of the four side lines. A
                        // single point beyond tolerance means the hull is not quadrilateral
                        // enough, and the component is rejected.
                        while (hullPoints.hasNext()) {
                            final Point2D point = (Point2D) hullPoints.next();
                            final IndexRangeIterator edges = Ranges.until(0, 4).iterator();
                            if (!edges.hasNextValue) {
                                Errors.throwNoSuchElement();
                                return null;
                            }
                            final int firstEdge = edges.nextInt();
                            double nearest = distanceToLine(point, (Point2D) quad.get(firstEdge),
                                    (Point2D) quad.get((firstEdge + 1) % 4));
                            while (edges.hasNextValue) {
                                final int edge = edges.nextInt();
                                nearest = Math.min(nearest,
                                        distanceToLine(point, (Point2D) quad.get(edge),
                                                (Point2D) quad.get((edge + 1) % 4)));
                            }
                            if (nearest > tolerance) {
                                break findCorners;
                            }
                        }
                        // Fit a line to the middle part of each side
                        final ArrayList lines = new ArrayList<>();
                        for (int side = 0; side < 4; side++) {
                            final Point2D sideStart = (Point2D) quad.get(side);
                            final Point2D sideEnd = (Point2D) quad.get((side + 1) % 4);
                            final double sideLength = sideEnd.minus(sideStart).length();
                            final Point2D sideDirection = sideEnd.minus(sideStart).div(sideLength);
                            final ArrayList sidePoints = new ArrayList<>();
                            for (Object o : boundary) {
                                final Point2D candidate = (Point2D) o;
                                final Point2D offset = candidate.minus(sideStart);
                                final double along = sideDirection.y * offset.y + sideDirection.x * offset.x;
                                // Only boundary points whose projection falls within the middle
                                // 76% of the side and that lie within tolerance of it are used.
                                // For a side of 100 that is 12 < along < 88. The ends are excluded
                                // because rounded corners pull points off the side line.
                                if (along > 0.12 * sideLength && along < 0.88 * sideLength
                                        && distanceToLine(candidate, sideStart, sideEnd) < tolerance) {
                                    sidePoints.add(o);
                                }
                            }
                            // A side with fewer than four supporting points cannot be fitted
                            // reliably, so the component is rejected.
                            if (sidePoints.size() < 4) {
                                break findCorners;
                            }
                            Point2D pointSum = new Point2D(0, 0);
                            for (Point2D sidePoint : (ArrayList<Point2D>) sidePoints) {
                                pointSum = pointSum.plus(sidePoint);
                            }
                            final Point2D mean = pointSum.div(sidePoints.size());
                            double sxy = 0.0;
                            double sxx = 0.0;
                            double syy = 0.0;
                            for (Point2D sidePoint : (ArrayList<Point2D>) sidePoints) {
                                final Point2D delta = sidePoint.minus(mean);
                                sxx = delta.x * delta.x + sxx;
                                syy += delta.y * delta.y;
                                sxy = delta.x * delta.y + sxy;
                            }
                            // Orientation of the principal axis of the points' scatter about their
                            // mean, giving a total-least-squares line through the mean. Points
                            // spread along x only give sxy = 0 and sxx > syy, hence theta = 0.
                            final double theta = Math.atan2(2.0 * sxy, sxx - syy) * 0.5;
                            final double cos = Math.cos(theta);
                            final double sin = Math.sin(theta);
                            final Point2D axis = new Point2D(cos, sin);
                            final double normalX = -sin;
                            final Point2D normal = new Point2D(normalX, cos);
                            // The sign of the dot product between fromCenter and the normal picks
                            // whichever normal points away from the center, and the anchor moves
                            // half a pixel that way.
                            final Point2D fromCenter = mean.minus(center);
                            // Shift the line half a pixel outwards, away from the quad's center
                            final Point2D anchor = mean.plus((fromCenter.y * cos + fromCenter.x * normalX < 0.0
                                    ? new Point2D(-normalX, -cos) : normal).times(0.5));
                            // Each line is stored as an anchor point paired with a unit direction,
                            // in side order 0 to 3.
                            lines.add(new Pair(anchor, axis));
                        }
                        // Corners are the intersections of neighbouring lines
                        final ArrayList intersections = new ArrayList<>();
                        for (int k = 0; k < 4; k++) {
                            // Corner k lies where side k - 1 (wrapping to 3 for k = 0) meets side
                            // k, so it should fall near quad corner k.
                            final Pair previousLine = (Pair) lines.get((k + 3) % 4);
                            final Point2D previousAnchor = (Point2D) previousLine.getFirst();
                            final Point2D previousAxis = (Point2D) previousLine.getSecond();
                            final Pair line = (Pair) lines.get(k);
                            final Point2D anchor = (Point2D) line.getFirst();
                            final Point2D axis = (Point2D) line.getSecond();
                            // det is the cross product of the two directions, and it is near zero
                            // when the lines are almost parallel, leaving no stable intersection.
                            final double det = axis.y * previousAxis.x - previousAxis.y * axis.x;
                            if (Math.abs(det) <= 1e-06) {
                                break findCorners;
                            }
                            final double dx = anchor.x - previousAnchor.x;
                            // Solves previousAnchor + t * previousAxis = anchor + s * axis by
                            // crossing both sides with axis: t = ((anchor - previousAnchor) x
                            // axis) / det.
                            final Point2D intersection = previousAnchor.plus(previousAxis.times(
                                    (axis.y * dx - (anchor.y - previousAnchor.y) * axis.x) / det));
                            // A refined corner may move less than max(4, 0.2 * shortestSide) from
                            // the rough corner. With shortest side 50 the limit is 10 pixels.
                            if (intersection.minus((Point2D) quad.get(k)).length() >= Math.max(4.0, 0.2 * shortestSide)) {
                                break findCorners;
                            }
                            intersections.add(intersection);
                        }
                        // Reached only when all four intersections pass, so corners always holds
                        // exactly four points in quad order.
                        corners = intersections;
                    }
                    if (corners != null) {
                        // Pairs the four corners in order with (0,0), (1,0), (1,1), (0,1). The
                        // result is used below to map unit-square positions into image
                        // coordinates, and a null result yields no marker.
                        final Matrix3 homography = Homographies.solve(corners,
                                ListFactory.listOf(new Point2D[]{new Point2D(0, 0), new Point2D(1, 0), new Point2D(1, 1), new Point2D(0, 1)}));
                        BallSample marker;
                        if (homography == null) {
                            marker = null;
                        } else {
                            // Average 3x3 samples in each cell of the 6x6 grid
                            final double[] samples = new double[36];
                            // The unit square is split into 6x6 cells. The outer ring is the
                            // border, and the inner 4x4 carries the bits. Each cell value is the
                            // mean of nine samples.
                            for (int cellY = 0; cellY < 6; cellY++) {
                                for (int cellX = 0; cellX < 6; cellX++) {
                                    final double[] ratios = {0.3, 0.5, 0.7};
                                    double cellSum = 0.0;
                                    for (int sampleRow = 0; sampleRow < 3; sampleRow++) {
                                        final double dy = ratios[sampleRow];
                                        for (int sampleColumn = 0; sampleColumn < 3; sampleColumn++) {
                                            // Samples sit at 0.3, 0.5 and 0.7 of each cell's width
                                            // and height. For the center of cell (0, 0), u = v =
                                            // 0.5 / 6, about 0.083.
                                            final double u = (cellX + ratios[sampleColumn]) / 6.0;
                                            final double v = (cellY + dy) / 6.0;
                                            final Vector3 projected = new Vector3(
                                                    MatrixOps.mulAdd(homography, 0, 2, 1.0,
                                                            MatrixOps.mulAdd(homography, 0, 1, v, homography.get(0, 0) * u)),
                                                    MatrixOps.mulAdd(homography, 1, 2, 1.0,
                                                            MatrixOps.mulAdd(homography, 1, 1, v, homography.get(1, 0) * u)),
                                                    MatrixOps.mulAdd(homography, 2, 2, 1.0,
                                                            MatrixOps.mulAdd(homography, 2, 1, v, homography.get(2, 0) * u)));
                                            // Perspective divide of the homogeneous point produced
                                            // by applying the homography to (u, v, 1).
                                            final double imageX = projected.x / projected.z;
                                            final double imageY = projected.y / projected.z;
                                            // Coordinates round half away from zero, so 2.5
                                            // becomes 3 and -2.5 becomes -3 before frame.luma is
                                            // read.
                                            cellSum = frame.luma((int) (imageX >= 0.0 ? Math.floor(imageX + 0.5) : Math.ceil(imageX - 0.5)),
                                                    (int) (imageY >= 0.0 ? Math.floor(imageY + 0.5) : Math.ceil(imageY - 0.5))) + cellSum;
                                        }
                                    }
                                    samples[cellY * 6 + cellX] = cellSum / 9.0;
                                }
                            }
                            final Double[] boxed = new Double[36];
                            for (int k = 0; k < 36; k++) {
                                boxed[k] = Double.valueOf(samples[k]);
                            }
                            // The cell values are sorted so the Otsu search below can split them
                            // by prefix.
                            if (boxed.length > 1) {
                                Arrays.sort(boxed);
                            }
                            final List sorted = Arrays.asList(boxed);
                            final double darkest = ((Number) ListOps.first(sorted)).doubleValue();
                            final double brightest = ((Number) ListOps.last(sorted)).doubleValue();
                            Double threshold;
                            // A spread of 35 or less between the darkest and brightest cell leaves
                            // no threshold, and the candidate yields no marker.
                            if (brightest - darkest <= 35.0) {
                                threshold = null;
                            } else {
                                // Otsu split of the sorted cell values
                                double midpoint = (darkest + brightest) / 2.0;
                                // Tries every split of the 36 sorted values into a lower and an
                                // upper group and keeps the split with the largest between-class
                                // variance. The midpoint of the full range is the fallback.
                                final double total = ListOps.sum(sorted);
                                final int max = sorted.size() - 1;
                                double prefix = 0.0;
                                double bestVariance = 0.0;
                                for (int k = 0; k < max; k++) {
                                    prefix = ((Number) sorted.get(k)).doubleValue() + prefix;
                                    final int below = k + 1;
                                    final int above = sorted.size() - k - 1;
                                    final double belowCount = below;
                                    final double aboveCount = above;
                                    final double meanGap = prefix / belowCount - (total - prefix) / aboveCount;
                                    // Between-class variance up to a constant factor, n0 * n1 *
                                    // (mean0 - mean1)^2. Splitting [10, 10, 200, 200] after index
                                    // 1 gives 2 * 2 * 190^2.
                                    final double variance = belowCount * aboveCount * meanGap * meanGap;
                                    if (variance > bestVariance) {
                                        final double current = ((Number) sorted.get(k)).doubleValue();
                                        // The threshold lies halfway between the last value of the
                                        // lower group and the first of the upper one, 105 in the
                                        // example above.
                                        midpoint = (((Number) sorted.get(below)).doubleValue() + current) / 2.0;
                                        bestVariance = variance;
                                    }
                                }
                                threshold = midpoint;
                            }
                            if (threshold != null) {
                                final double thresholdValue = threshold;
                                // Counts border cells below the threshold. The ring has 20 cells,
                                // so requiring 19 tolerates one bright border cell.
                                int darkBorder = 0;
                                for (int row = 0; row < 6; row++) {
                                    for (int column = 0; column < 6; column++) {
                                        if ((row == 0 || row == 5 || column == 0 || column == 5)
                                                && samples[row * 6 + column] < thresholdValue) {
                                            darkBorder++;
                                        }
                                    }
                                }
                                if (darkBorder >= 19) {
                                    final int[][] bits = new int[4][];
                                    for (int row = 0; row < 4; row++) {
                                        final int[] bitRow = new int[4];
                                        for (int column = 0; column < 4; column++) {
                                            // Inner cell (row, column) sits at grid (row + 1,
                                            // column + 1). A value equal to the threshold reads as
                                            // 0.
                                            bitRow[column] = samples[(row + 1) * 6 + column + 1] > thresholdValue ? 1 : 0;
                                        }
                                        bits[row] = bitRow;
                                    }
                                    // Find the pattern matching the bits in any of the four rotations
                                    final Iterator entries = patterns.entrySet().iterator();
                                    Pair match;
                                    nextPattern:
                                    while (true) {
                                        if (!entries.hasNext()) {
                                            match = null;
                                            break;
                                        }
                                        final Map.Entry entry = (Map.Entry) entries.next();
                                        final int patternId = ((Number) entry.getKey()).intValue();
                                        int[][] pattern = (int[][]) entry.getValue();
                                        int rotation = 0;
                                        while (true) {
                                            if (rotation >= 4) {
                                                // After four orientations fail, control moves on to
                                                // the next pattern.
                                                continue nextPattern;
                                            }
                                            int mismatches = 0;
                                            for (int row = 0; row < 4; row++) {
                                                for (int column = 0; column < 4; column++) {
                                                    if (pattern[row][column] != bits[row][column]) {
                                                        mismatches++;
                                                    }
                                                }
                                            }
                                            // Only an exact match of all 16 bits is accepted, with
                                            // no error tolerance.
                                            if (mismatches == 0) {
                                                match = new Pair(patternId, rotation);
                                                break;
                                            }
                                            final int[][] rotated = new int[4][];
                                            for (int row = 0; row < 4; row++) {
                                                final int[] rotatedRow = new int[4];
                                                for (int column = 0; column < 4; column++) {
                                                    // rotated[r][c] = pattern[3 - c][r] turns the
                                                    // pattern a quarter turn clockwise, so the top-left
                                                    // value moves to the top-right.
                                                    rotatedRow[column] = pattern[3 - column][row];
                                                }
                                                rotated[row] = rotatedRow;
                                            }
                                            rotation++;
                                            pattern = rotated;
                                        }
                                        // Reached only after a match sets match, and it leaves the
                                        // pattern loop.
                                        break;
                                    }
                                    if (match != null) {
                                        final int matchedId = ((Number) match.getFirst()).intValue();
                                        final int matchedRotation = ((Number) match.getSecond()).intValue();
                                        final IndexRange range = Ranges.until(0, 4);
                                        final ArrayList orderedCorners = new ArrayList<>(IterableSizes.sizeOrDefault(range));
                                        final Iterator rangeIterator = range.iterator();
                                        while (true) {
                                            final IndexRangeIterator indices = (IndexRangeIterator) rangeIterator;
                                            if (!indices.hasNextValue) {
                                                break;
                                            }
                                            // Corners are shifted by the rotation count. With
                                            // rotation 1 the order becomes corner 1, 2, 3, 0.
                                            orderedCorners.add((Point2D) corners.get((indices.nextInt() + matchedRotation) % 4));
                                        }
                                        marker = new BallSample(matchedId, orderedCorners);
                                    } else {
                                        marker = null;
                                    }
                                } else {
                                    marker = null;
                                }
                            } else {
                                marker = null;
                            }
                        }
                        if (marker != null) {
                            // Keep the largest detection per marker id
                            final int id = marker.id;
                            final List sampleCorners = marker.corners;
                            final int cornerCount = sampleCorners.size();
                            // Shoelace sum over the ordered corners with wrap-around, giving twice
                            // the signed area. For the unit square (0,0), (1,0), (1,1), (0,1) the
                            // sum is 2, so the area is 1.
                            int k = 0;
                            while (k < cornerCount) {
                                final Point2D current = (Point2D) sampleCorners.get(k);
                                k++;
                                final Point2D next = (Point2D) sampleCorners.get(k % sampleCorners.size());
                                twiceArea = current.x * next.y - next.x * current.y + twiceArea;
                            }
                            final double polygonArea = Math.abs(twiceArea) / 2.0;
                            final Pair best = (Pair) bestById.get(id);
                            // A new detection replaces the stored one only if its area is strictly
                            // larger, so on a tie the component with the lower label is kept.
                            if (best == null || !(((Number) best.getSecond()).doubleValue() >= polygonArea)) {
                                bestById.put(id, new Pair(marker, polygonArea));
                            }
                        }
                    }
                }
            }
        }
        // bestById is a TreeMap, so the results come out ordered by ascending marker id.
        final Iterable values = bestById.values();
        final ArrayList<BallSample> results = new ArrayList<>(IterableSizes.sizeOrDefault(values));
        for (Pair value : (Iterable<Pair>) values) {
            results.add((BallSample) value.getFirst());
        }
        return results;
    }
}
