/*
 * Picks where a new window of a given size should go in an area, given the rectangles added so
 * far. Callers add each existing window's bounds, then call place. place collects sorted candidate
 * x and y values from the area's origin and each rectangle's right and bottom edge. It tries every
 * pairing row by row and returns the first fit with no overlap, otherwise the one with the least
 * total overlap area.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * Finds a location for a new window inside an area, clear of the windows already there. The candidate locations are
 * the area's top-left corner and the points where a window would connect to the right or bottom edge of an occupied
 * rectangle.
 */
final class ConnectorSet {
    @NotNull
    private final Rectangle area;
    private final List<Rectangle> occupied = new ArrayList<>();

    ConnectorSet(@NotNull Rectangle area) {
        this.area = area;
    }

    void add(@NotNull Rectangle bounds) {
        // A copy is stored, so later changes to the caller's Rectangle do not move an occupied
        // slot.
        occupied.add(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
    }

    /**
     * The top-most, then left-most candidate where a window of the size lies inside the area and overlaps no occupied
     * rectangle. If there is none, the candidate inside the area with the least overlap; if the size does not fit
     * into the area at all, the area's top-left corner.
     */
    @NotNull
    Point place(@NotNull Point size) {
        // TreeSets sort ascending and drop duplicates, so rows are tried top to bottom and each
        // row left to right. Example: with area (0,0,100,100), one occupied (0,0,50,50) and size
        // 50x50, xs is {0,50} and ys is {0,50}. Candidate (0,0) overlaps by 2500, so (50,0) is
        // returned as the first clear spot.
        final TreeSet<Integer> xs = new TreeSet<>();
        final TreeSet<Integer> ys = new TreeSet<>();
        xs.add(area.x);
        ys.add(area.y);
        for (Rectangle r : occupied) {
            xs.add(r.x + r.width);
            ys.add(r.y + r.height);
        }

        Point best = null;
        // The strict comparison below keeps the earliest candidate among those with equal overlap.
        long bestOverlap = Long.MAX_VALUE;
        for (int y : ys) {
            for (int x : xs) {
                final Rectangle candidate = new Rectangle(x, y, size.x, size.y);
                if (!contains(area, candidate)) {
                    continue;
                }
                final long overlap = overlap(candidate);
                if (overlap == 0) {
                    return new Point(x, y);
                }
                if (overlap < bestOverlap) {
                    bestOverlap = overlap;
                    best = new Point(x, y);
                }
            }
        }
        // best is still null only when no candidate fits inside the area.
        return best != null ? best : new Point(area.x, area.y);
    }

    private long overlap(@NotNull Rectangle candidate) {
        long sum = 0;
        for (Rectangle r : occupied) {
            final Rectangle common = candidate.intersection(r);
            if (!common.isEmpty()) {
                // The width is widened to long before multiplying, so large overlaps do not
                // overflow int.
                sum += (long) common.width * common.height;
            }
        }
        return sum;
    }

    private static boolean contains(@NotNull Rectangle outer, @NotNull Rectangle inner) {
        // Touching edges count as inside, so a candidate may end exactly on the area's right or
        // bottom edge.
        return inner.x >= outer.x && inner.y >= outer.y
               && inner.x + inner.width <= outer.x + outer.width
               && inner.y + inner.height <= outer.y + outer.height;
    }
}
