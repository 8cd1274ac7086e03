package com.lordalin.parkourlite;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;

import java.util.ArrayList;

/** The shapes of the moves, as the instructions tell them, drawn in a 200 px square. */
public final class Gestures {

    /** The corners of each shape's lines, or, for the flips, five sixths of a circle from the bottom. */
    private static float[][] corners(String name) {
        switch (name) {
        case "long_jump":
            return new float[][] { { 100, 300 }, { 100, 100 } };
        case "front_jump":
            return new float[][] { { 0, 200 }, { 200, 200 } };
        case "roll":
            return new float[][] { { 100, 100 }, { 100, 300 } };
        case "side_flip":
            return new float[][] { { 0, 100 }, { 200, 100 }, { 0, 300 }, { 200, 300 } };
        case "monkey_vault":
            return new float[][] { { 0, 300 }, { 100, 300 }, { 100, 100 }, { 200, 100 } };
        default:
            float[][] circle = new float[33][];
            float turn = "front_flip".equals(name) ? 1 : -1;
            for (int i = 0; i < circle.length; i++) {
                double a = Math.PI / 2 + turn * 5 * Math.PI / 3 * i / (circle.length - 1);
                circle[i] = new float[] { 100 + 100 * (float) Math.cos(a), 200 + 100 * (float) Math.sin(a) };
            }
            return circle;
        }
    }

    /** The gesture of a move drawn by a hand: every other point off by wobble px. */
    public static Gesture of(String name, float wobble) {
        float[][] corners = corners(name);
        ArrayList<GesturePoint> points = new ArrayList<>();
        long t = 0;
        for (int i = 1; i < corners.length; i++) {
            float dx = corners[i][0] - corners[i - 1][0];
            float dy = corners[i][1] - corners[i - 1][1];
            int steps = Math.max(1, (int) (Math.hypot(dx, dy) / 10));
            for (int s = i == 1 ? 0 : 1; s <= steps; s++) {
                float off = points.size() % 2 * wobble;
                points.add(new GesturePoint(corners[i - 1][0] + dx * s / steps + off, corners[i - 1][1] + dy * s / steps + off, t += 10));
            }
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }
}
