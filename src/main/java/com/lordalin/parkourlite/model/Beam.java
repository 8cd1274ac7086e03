/*
 * Simulates a damped pendulum. update() advances the swing angle, puts the beam canvas at the bob
 * and pins both rope canvases at offsets from the beam's left and right edges. draw() renders all
 * three only while show is true. The owner sets x and y as the pivot before updating.
 */
package com.lordalin.parkourlite.model;

import com.lordalin.parkourlite.utils.Tools;
import com.lordalin.parkourlite.views.GL2DCanvas;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Beam {
	public GL2DCanvas canvasBeam;
	public GL2DCanvas canvasRopeOne;
	public GL2DCanvas canvasRopeTwo;
	public float x;
	public float y;

	public boolean show = false;
	private double r;
	private double theta;
	private double G = 0.4;

	private double theta_acc = 0;
	private double theta_vel = 0;
	private double damping = 0.997;

	public Beam(GL2DCanvas canvasBeam, GL2DCanvas canvasRopeOne,
	        GL2DCanvas canvasRopeTwo) {
		this.canvasBeam = canvasBeam;
		this.canvasRopeOne = canvasRopeOne;
		this.canvasRopeTwo = canvasRopeTwo;
		r = canvasRopeOne.getHeight();

		// nextInt(100) yields 0 to 99, so 49 values pick 0.5 rad and 51 pick 5.7 rad. 5.7 rad is
		// about -0.58 rad, so the swing starts from the other side.
		int random = new Random().nextInt(100);
		if (random > 50) {
			theta = .5;
		} else {
			theta = 5.7;
		}
	}

	public void update() {
		// Pendulum equation with G over rope length r. Velocity is multiplied by 0.997 on each
		// call, so the swing decays.
		theta_acc = (G * -1) / r * Math.sin(theta);
		theta_vel += theta_acc;
		theta_vel *= damping;
		theta += Tools.dipFloatToPixel((float) theta_vel);

		canvasBeam.x = x + (float) (r * Math.sin(theta));
		canvasBeam.y = y + (float) (r * Math.cos(theta) * -1);

		canvasRopeOne.angle += Math.sin(theta);
		canvasRopeOne.x = canvasBeam.x + Tools.dipToPixel(11f);
		canvasRopeOne.y = canvasBeam.y + Tools.dipToPixel(9f);

		canvasRopeTwo.angle += Math.sin(theta);
		canvasRopeTwo.x = canvasBeam.x + canvasBeam.getWidth()
		        - Tools.dipToPixel(11f);
		canvasRopeTwo.y = canvasBeam.y + Tools.dipToPixel(9f);
	}

	public void draw(GL10 gl) {
		if (show) {
			canvasBeam.draw(gl);
			canvasRopeOne.draw(gl);
			canvasRopeTwo.draw(gl);
		}
	}
}
