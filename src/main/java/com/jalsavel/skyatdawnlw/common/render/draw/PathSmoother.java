/*
 * Turns 2D points into a smooth piecewise cubic Bézier curve. simplify thins a raw gesture to
 * points spaced far enough apart and passes them to buildControlPoints, which rewrites the shared
 * points list as curve points with their handles. sampleCurve then evaluates each cubic segment of
 * that list at fixed steps, so its result reflects whichever build ran last.
 */
package com.jalsavel.skyatdawnlw.common.render.draw;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Stack;

public class PathSmoother {

    /**
     * Holds main then handle for the first point, handle, main, handle for each middle point, and
     * handle then main for the last, so n path points give 3n - 2 entries.
     */
    ArrayList<Vector2> points = new ArrayList<Vector2>();
    private int segmentCount;

    /**
     * Bernstein form of the cubic Bézier: t = 0 returns p0, t = 1 returns p3, and at t = 0.5 the
     * four weights are 0.125, 0.375, 0.375 and 0.125.
     */
    private Vector2 bezierPoint(float t, Vector2 p0, Vector2 p1, Vector2 p2,
                                 Vector2 p3) {

        float oneMinusT = (1.0f - t);
        float tSquare = t * t;
        float oneMinusTSquare = oneMinusT * oneMinusT;

        float p0Coefficient = oneMinusTSquare * oneMinusT;
        float p1Coefficient = 3 * oneMinusTSquare * t;
        float p2Coefficient = 3 * oneMinusT * tSquare;
        float p3Coefficient = tSquare * t;

        Vector2 point = new Vector2();
        Vector2 p0Term = new Vector2(p0Coefficient * p0.x,
                p0Coefficient * p0.y);
        point.add(p0Term);
        Vector2 p1Term = new Vector2(p1Coefficient * p1.x,
                p1Coefficient * p1.y);
        point.add(p1Term);
        Vector2 p2Term = new Vector2(p2Coefficient * p2.x,
                p2Coefficient * p2.y);
        point.add(p2Term);
        Vector2 p3Term = new Vector2(
                p3Coefficient * p3.x, p3Coefficient * p3.y);
        point.add(p3Term);

        return point;
    }

    public ArrayList<Vector2> sampleCurve() {

        ArrayList<Vector2> samples = new ArrayList<Vector2>();

        // Stopping below size - 3 keeps i + 3 in range; 3 path points give 7 entries, so i takes 0
        // and 3, covering entries 0-3 and 3-6.
        int j = points.size() - 3;
        for (int i = 0; i < j; i += 3) {
            Vector2 p0 = points.get(i);
            Vector2 p1 = this.points.get(i + 1);
            Vector2 p2 = this.points.get(i + 2);
            Vector2 p3 = this.points.get(i + 3);

            // Adjacent segments share an end point, so only the first segment emits t = 0, giving
            // 10(n - 1) + 1 samples, which is 21 for 3 path points.
            if (i == 0)
                samples.add(bezierPoint(0, p0, p1, p2, p3));
            for (int sampleNumber = 1; sampleNumber <= 10; ++sampleNumber) {
                samples.add(bezierPoint(((float) sampleNumber) / 10, p0, p1, p2,
                        p3));
            }
        }

        return samples;
    }

    public void buildControlPoints(ArrayList<Vector2> path,
                                   float tension) {

        points.clear();

        if (path.size() >= 2) {
            for (int i = 0; i < path.size(); i++) {
                Vector2 mainPoint;
                Vector2 controlPoint;
                Vector2 f1;
                Vector2 f2;
                Vector2 slope;
                Vector2 p;

                // first point
                if (i == 0) {
                    mainPoint = new Vector2(path.get(i).x, path.get(i).y);

                    f1 = new Vector2(path.get(i + 1).x,
                            path.get(i + 1).y);

                    slope = new Vector2(f1.x - mainPoint.x, f1.y
                            - mainPoint.y);

                    // The first handle lies tension of the way toward the next point: tension 0.5
                    // from (0,0) toward (10,0) gives (5,0).
                    p = new Vector2(slope.x * tension, slope.y * tension);
                    controlPoint = new Vector2(mainPoint.x + p.x,
                            mainPoint.y + p.y);
                    points.add(mainPoint);
                    points.add(controlPoint);
                }

                // last point
                else if (i == path.size() - 1) {
                    mainPoint = new Vector2(path.get(i).x, path.get(i).y);

                    f1 = new Vector2(path.get(i - 1).x,
                            path.get(i - 1).y);

                    slope = new Vector2(mainPoint.x - f1.x, mainPoint.y
                            - f1.y);
                    p = new Vector2(slope.x * tension, slope.y * tension);
                    // The last handle mirrors the first, stepping back along the incoming
                    // direction, and is added before its main point in the list.
                    controlPoint = new Vector2(mainPoint.x - p.x,
                            mainPoint.y - p.y);
                    points.add(controlPoint);
                    points.add(mainPoint);
                }

                // middle points
                else {
                    mainPoint = new Vector2(path.get(i).x, path.get(i).y);

                    f1 = new Vector2(path.get(i - 1).x,
                            path.get(i - 1).y);

                    f2 = new Vector2(path.get(i + 1).x,
                            path.get(i + 1).y);

                    // Both handles of a middle point lie on the line from its previous to its next
                    // neighbour, so the curve has no corner there.
                    slope = new Vector2(f2.x - f1.x, f2.y - f1.y);

                    // Vector2.nor leaves a zero vector unchanged, so if both neighbours coincide
                    // the handles fall onto the main point.
                    slope.nor();

                    // find f1 control point
                    Vector2 f1toMainPoint =
                            new Vector2(mainPoint.x - f1.x, mainPoint.y
                                    - f1.y);

                    // find mainPoint control point
                    Vector2 mainPointToF2 =
                            new Vector2(f2.x - mainPoint.x, f2.y
                                    - mainPoint.y);

                    float f1ControlPointLen = f1toMainPoint.len();
                    float f2ControlPointLen = mainPointToF2.len();

                    // Each handle is tension times the gap to the neighbour on its side: gaps 4
                    // and 10 with tension 0.25 give handles 1 and 2.5 long.
                    Vector2 f1ControlPoint =
                            new Vector2(mainPoint.x - slope.x
                                    * f1ControlPointLen * tension,
                                    mainPoint.y - slope.y
                                            * f1ControlPointLen * tension);
                    Vector2 f2ControlPoint =
                            new Vector2(mainPoint.x + slope.x
                                    * f2ControlPointLen * tension,
                                    mainPoint.y + slope.y
                                            * f2ControlPointLen * tension);

                    points.add(f1ControlPoint);
                    points.add(mainPoint);
                    points.add(f2ControlPoint);
                }
            }

            segmentCount = (points.size() - 1) / 3;
        }
    }

    /**
     * tolerance and lineToTolerence are compared with squared distances, so 25 means 5 units;
     * fewer than two gesture points leave points unchanged.
     */
    public void simplify(ArrayList<Vector2> gesturePoints,
                         float tolerance, float lineToTolerence, float tension) {

        if (gesturePoints.size() >= 2) {

            // initialize a stack and add the first point
            Stack<Vector2> stack = new Stack<Vector2>();
            // The first point is always kept; anchor trails the loop index by one and ends as the
            // last gesture point.
            stack.push(new Vector2(gesturePoints.get(0).x,
                    gesturePoints.get(0).y));
            Vector2 anchor =
                    new Vector2(gesturePoints.get(1).x,
                            gesturePoints.get(1).y);

            // repeat for all points
            for (int i = 2; i < gesturePoints.size(); i++) {

                Vector2 fromIpointToAnchor =
                        new Vector2(anchor.x - gesturePoints.get(i).x, anchor.y
                                - gesturePoints.get(i).y);
                Vector2 fromStackPeekToIpoint =
                        new Vector2(stack.peek().x - gesturePoints.get(i).x,
                                stack.peek().y - gesturePoints.get(i).y);

                float fromIpointToAnchorLengthSquare =
                        fromIpointToAnchor.len2();

                float fromStackPeekToLipointLengthSquare =
                        fromStackPeekToIpoint.len2();

                // The previous point is kept only when the current point is beyond tolerance from
                // it and beyond lineToTolerence from the last kept point.
                if (fromIpointToAnchorLengthSquare > tolerance
                        && fromStackPeekToLipointLengthSquare > lineToTolerence) {
                    // keep this point
                    stack.push(anchor);
                }

                anchor = new Vector2(gesturePoints.get(i).x,
                        gesturePoints.get(i).y);
            }

            // get last point
            Vector2 lastPoint = stack.pop();
            if (stack.isEmpty()) {
                stack.push(new Vector2(lastPoint)); // no middle point kept: the first point stays
            }
            Vector2 penUltimateLastPoint = stack.peek();

            // The last kept point is replaced by a point shifted along the direction from the
            // final anchor toward the point before it, by half the difference of its two gaps.
            Vector2 slope =
                    new Vector2(penUltimateLastPoint.x - anchor.x,
                            penUltimateLastPoint.y
                                    - anchor.y).nor();

            float anchorTolastPointLength =
                    new Vector2(anchor.x - lastPoint.x, anchor.y
                            - lastPoint.y).len();

            float lastPointTopenUltimateLastPointLength =
                    new Vector2(lastPoint.x - penUltimateLastPoint.x,
                            lastPoint.y - penUltimateLastPoint.y).len();

            float controlOffset =
                    (lastPointTopenUltimateLastPointLength - anchorTolastPointLength) / 2;

            // Example: penultimate (0,0), last kept (10,0) and anchor (12,0) give slope (-1,0),
            // gaps 10 and 2, offset 4 and new point (6,0). If only the first point was kept, the
            // new point is the midpoint of the first and last gesture points.
            Vector2 newControlPoint = lastPoint.cpy().mulAdd(slope, controlOffset);

            stack.push(newControlPoint);
            stack.push(anchor);

            ArrayList<Vector2> reducedPath = new ArrayList<Vector2>(stack);
            buildControlPoints(reducedPath, tension);
        }
    }

}
