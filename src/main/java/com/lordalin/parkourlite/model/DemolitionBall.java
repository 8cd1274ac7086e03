/*
 * Swings a wrecking ball as a damped pendulum hung from x, y and tests it against the player's
 * box. update() must run before intersects, since it computes the ball centre that the test reads.
 * show() starts the swing, and draw renders the chain and ball only after that.
 */
package com.lordalin.parkourlite.model;

import android.graphics.PointF;
import android.graphics.RectF;

import com.lordalin.parkourlite.enums.ParkouristAction;
import com.lordalin.parkourlite.utils.Tools;
import com.lordalin.parkourlite.views.GL2DCanvas;

import javax.microedition.khronos.opengles.GL10;

public class DemolitionBall {

    public GL2DCanvas canvasDemolitionChain;
    public GL2DCanvas canvasDemolitionBall;
    public float x;
    public float y;

    public boolean show = false;
    private float r;
    private double theta;
    private double G = 0.4;

    private double theta_acc = 0;
    private double theta_vel = 0;
    private double damping = 0.999;

    private float ballCenterX;
    private float ballCenterY;

    public DemolitionBall(GL2DCanvas canvasDemolitionChain, GL2DCanvas canvasDemolitionBall) {
        this.canvasDemolitionChain = canvasDemolitionChain;
        this.canvasDemolitionBall = canvasDemolitionBall;
        r = canvasDemolitionChain.getHeight();
    }

    public void update() {
        // With theta 0 and no velocity the acceleration stays 0, so the ball rests until show()
        // sets theta to 0.45. The damping of 0.999 makes this swing decay more slowly than Beam's.
        theta_acc = (G * -1) / r * Math.sin(theta);
        theta_vel += theta_acc;
        theta_vel *= damping;
        theta += Tools.dipFloatToPixel((float) theta_vel);

        ballCenterX = x + (float) (r * Math.sin(theta));
        ballCenterY = y + (float) (r * Math.cos(theta) * -1);

        canvasDemolitionChain.angle += Math.sin(theta);
        canvasDemolitionChain.x = ballCenterX;
        canvasDemolitionChain.y = ballCenterY;

        // Centres the ball canvas on the bob; the chain canvas is placed at the same point.
        canvasDemolitionBall.x = ballCenterX - canvasDemolitionBall.getWidth()/2f;
        canvasDemolitionBall.y = ballCenterY - canvasDemolitionBall.getHeight()/2f;
    }

    public float getHeightDistance() {
        return r + Tools.dipFloatToPixel(80);
    }

    public void show() {
        show = true;
        theta = 0.45;
        canvasDemolitionChain.angle = 0;
    }

    public void draw(GL10 gl) {
        if (show) {
            canvasDemolitionChain.draw(gl);
            canvasDemolitionBall.draw(gl);
        }
    }

    public boolean intersects(ParkouristAction pAction, RectF rect) {
        // A rolling player never collides with the ball.
        if(ParkouristAction.ROLLING == pAction){
            return false;
        }
        else {
            PointF circleDistance = new PointF();
            // The hit radius is half the ball width, widened by 9 dip.
            float ballRadio = (canvasDemolitionBall.getWidth()/2f) + Tools.dipFloatToPixel(9);

            circleDistance.x = Math.abs(ballCenterX - rect.centerX());
            // The ball's y is flipped against Tools.sHeight to match the rectangle's vertical
            // axis.
            circleDistance.y = Math.abs((Tools.sHeight - ballCenterY) - rect.centerY());

            if (circleDistance.x > (rect.width() / 2f + ballRadio)) {
                return false;
            }
            if (circleDistance.y > (rect.height() / 2f + ballRadio)) {
                return false;
            }

            // If the centre lies within the box's span on one axis and within reach on the other,
            // it is a hit. Example: a box 100 by 50 with radius 30 and distances 60 and 40 passes
            // both rejections but fails both spans. The corner test then gives 10² + 15² = 325 ≤
            // 900, a hit.
            if (circleDistance.x <= (rect.width() / 2f)) {
                return true;
            }
            if (circleDistance.y <= (rect.height() / 2f)) {
                return true;
            }

            // Ball is near a corner: compare squared distance to the corner with squared radius
            double cornerDistance_sq = Math.pow(circleDistance.x - rect.width() / 2, 2)
                    + Math.pow(circleDistance.y - rect.height() / 2, 2);

            return (cornerDistance_sq <= Math.pow(ballRadio, 2));
        }
    }

}
