/*
 * Models a platform built like a building, from adjacent canvases. It has a shake offset that draw
 * hands to every visible canvas before drawing it. Unlike the building, its height can be set
 * again after construction.
 */
package com.lordalin.parkourlite.model;

import com.lordalin.parkourlite.utils.Tools;
import com.lordalin.parkourlite.views.GL2DCanvas;

import javax.microedition.khronos.opengles.GL10;

public class Platform {

    public int height;
    public int roof;

    public float xShake;
    public float yShake;

    private GL2DCanvas[] canvases;

    public Platform(int height, GL2DCanvas... canvases) {
        this.canvases = canvases;
        setHeight(height);
    }

    public float getX() {
        return canvases[0].x;
    }

    public void setX(float x) {
        int prevWidth = 0;
        for (GL2DCanvas canvas : canvases) {
            canvas.x = prevWidth + x;
            prevWidth += canvas.getWidth();
        }
    }

    public void setHeight(int height) {
        // Each call mirrors the canvas y values held at that moment, so calling twice with the
        // same height restores the earlier y. Example: height 400, y 0 and a canvas 100 high give
        // 300, then 0 again.
        this.height = height;

        for (GL2DCanvas canvas : canvases)
            canvas.y = height - (canvas.y + canvas.getHeight());
    }

    public int getWidth() {
        int totalWidth = 0;
        for (GL2DCanvas canvas : canvases)
            totalWidth += canvas.getWidth();
        return totalWidth;
    }

    public void draw(GL10 gl) {
        // Only canvases that overlap the screen, between 0 and Tools.sWidth, are drawn.
        for (GL2DCanvas canvas : canvases) {
            if (canvas.x < Tools.sWidth && canvas.x + canvas.getWidth() > 0) {
                canvas.xShake = xShake;
                canvas.yShake = yShake;
                canvas.draw(gl);
            }
        }
    }

    public void setTextures(int... texCanvas) {
        // texCanvas needs at least one id per canvas, or the loop indexes past its end.
        for (int i = 0; i < canvases.length; i++) {
            canvases[i].mTextureId = texCanvas[i];
        }
    }

    public boolean hasTexture(int texCanvas) {
        for (int i = 0; i < canvases.length; i++) {
            if (texCanvas == canvases[i].mTextureId)
                return true;
        }
        return false;
    }
}
