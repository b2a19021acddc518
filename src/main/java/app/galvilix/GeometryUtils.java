/*
 * Computes the planar distance and direction between two points, in radians or degrees, with
 * PointF overloads.
 */
package app.galvilix;

import android.graphics.PointF;

public class GeometryUtils {
    public static double angleDegrees(double x1, double y1, double x2, double y2) {
        return angleRadians(x1, y1, x2, y2) * 180 / Math.PI;
    }

    public static double angleBetween(PointF point1, PointF point2) {
        return angleDegrees(point1.x, point1.y, point2.x, point2.y);
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    public static double distanceBetween(PointF point1, PointF point2) {
        return distance(point1.x, point1.y, point2.x, point2.y);
    }

    public static double angleRadians(double x1, double y1, double x2, double y2) {
        double x = (x2 - x1);
        double y = (y2 - y1);

        // atan2 gives the direction from the first point to the second within (-π, π]. E.g. from
        // (0,0) to (1,1) it is π/4, or 45°. With screen y growing downward, positive angles turn
        // clockwise.
        return Math.atan2(y, x);
    }
}
