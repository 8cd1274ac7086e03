/*
 * Draws one textured quad with OpenGL ES 1.0 client arrays. The vertex buffer is built once for
 * the canvas size. Position, shake offsets and angle are applied as a transform in draw, so moving
 * a canvas needs no new buffer. The texture coordinate buffer is static and shared by every
 * instance.
 */
package com.lordalin.parkourlite.views;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One textured rectangle. x and y are its bottom-left corner in pixels with the origin at the
 * bottom-left of the screen; angle turns it, in degrees, around its centre.
 */
public class GL2DCanvas {

	public float x;
	public float y;
	public float angle;
	public float xShake;
	public float yShake;
	public int mTextureId;

	private int width;
	private int height;

	private FloatBuffer vertexBuffer;
	/**
	 * Texture v is 1 at the bottom and 0 at the top, which flips the bitmap's top-down rows into
	 * this bottom-up space.
	 */
	private static FloatBuffer textureBuffer = floatBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

	public GL2DCanvas(int width, int height, int textureId) {
		this.width = width;
		this.height = height;
		this.mTextureId = textureId;
		// The corners are in strip order: bottom-left, bottom-right, top-left, top-right, matching
		// textureBuffer.
		vertexBuffer = floatBuffer(new float[] { 0, 0, width, 0, 0, height, width, height });
	}

	private static FloatBuffer floatBuffer(float[] values) {
		// GL needs direct, native-order buffers; each float takes 4 bytes.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinding to 0 makes GL read from the first value.
		buffer.put(values).position(0);
		return buffer;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void draw(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
		// The push and pop keep this canvas's transform from affecting later draws.
		gl.glPushMatrix();
		// Moves to the centre, rotates, then moves back by half the size, so the turn is about the
		// centre. A 40 by 60 canvas at (100, 0) turns about (120, 30).
		gl.glTranslatef(x + xShake + width / 2f, y + yShake + height / 2f, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glTranslatef(-width / 2f, -height / 2f, 0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}
}
