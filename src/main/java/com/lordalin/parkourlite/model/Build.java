/*
 * Models a building made of canvases laid side by side. The constructor turns each canvas y into a
 * position under the given height, setX lines the canvases up from a left edge, and draw skips
 * those that are off screen. Textures are assigned by index in canvas order.
 */
package com.lordalin.parkourlite.model;

import com.lordalin.parkourlite.utils.Tools;
import com.lordalin.parkourlite.views.GL2DCanvas;

import javax.microedition.khronos.opengles.GL10;

public class Build {

    public int height;
    public int roof;
    private GL2DCanvas[] canvases;

    public Build(int height, GL2DCanvas... canvases) {
        this.height = height;
        this.canvases = canvases;

        // Mirrors each y about height: with height 400, a canvas at y 0 that is 100 high ends at y
        // 300.
        for (GL2DCanvas canvas : this.canvases)
            canvas.y = height - (canvas.y + canvas.getHeight());
    }

    public float getX() {
        return canvases[0].x;
    }

    public void setX(float x) {
        int prevWidth = 0;
        // Each canvas starts where the previous one ends: widths 64 and 128 at x 10 give 10 and
        // 74.
        for (GL2DCanvas canvas : canvases) {
            canvas.x = prevWidth + x;
            prevWidth += canvas.getWidth();
        }
    }

    public int getWidth() {
        int totalWidth = 0;
        for (GL2DCanvas canvas : canvases)
            totalWidth += canvas.getWidth();
        return totalWidth;
    }

    public void draw(GL10 gl) {
        for (GL2DCanvas canvas : canvases) {
            // Draws every canvas that overlaps the screen, between 0 and Tools.sWidth.
            if (canvas.x < Tools.sWidth && canvas.x + canvas.getWidth() > 0) {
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
