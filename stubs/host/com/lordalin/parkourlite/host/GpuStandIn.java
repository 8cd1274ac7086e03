/*
 * Stand-in for the GPU and GLSurfaceView's GL thread, which Robolectric does not have: a GL10
 * that hands out fresh texture names and records the calls, and a driver that calls the
 * renderer the way the GL thread does, moving the clock one 30 ms frame at a time.
 */
package com.lordalin.parkourlite.host;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class GpuStandIn {

    /** Every GL call of the current frame, by name. */
    public final List<String> calls = new ArrayList<>();
    /** The texture bound at each glDrawArrays of the current frame. */
    public final List<Integer> drawnTextures = new ArrayList<>();
    public final GLSurfaceView.Renderer renderer;
    private final GL10 gl;
    private int nextTexture = 1;
    private int boundTexture;

    public GpuStandIn(GLSurfaceView view) throws Exception {
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        renderer = (GLSurfaceView.Renderer) field.get(view);
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
            calls.add(method.getName());
            switch (method.getName()) {
            case "glGenTextures":
                int[] names = (int[]) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) {
                    names[(Integer) args[2] + i] = nextTexture++;
                }
                break;
            case "glBindTexture":
                boundTexture = (Integer) args[1];
                break;
            case "glDrawArrays":
                drawnTextures.add(boundTexture);
                break;
            }
            return null;
        });
    }

    /** Creates and sizes the surface, landscape, as the GL thread does before the first frame. */
    public GpuStandIn start(int width, int height) {
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        return this;
    }

    /** Draws n frames, 30 ms apart, running what the main looper has due in between. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            calls.clear();
            drawnTextures.clear();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            renderer.onDrawFrame(gl);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
