package com.lordalin.parkourlite.views;

import android.content.Context;
import android.graphics.RectF;

import com.lordalin.parkourlite.activities.ParkourActivity;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.model.Beam;
import com.lordalin.parkourlite.model.DemolitionBall;
import com.lordalin.parkourlite.model.Platform;
import com.lordalin.parkourlite.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The building site: platforms that shake under the runner, swinging beams, demolition balls that
 * end the run unless the runner rolls under them, and planes that throw boxes.
 */
public class StructureRenderer extends ParkourRenderer {

	/** The two halves of each kind of platform. */
	private static final int[][] PLATFORMS = { { R.drawable.build_struct_one_pt1, R.drawable.build_struct_one_pt2 },
			{ R.drawable.build_struct_two_pt1, R.drawable.build_struct_two_pt2 },
			{ R.drawable.build_struct_three_pt1, R.drawable.build_struct_three_pt2 },
			{ R.drawable.build_struct_four_pt1, R.drawable.build_struct_four_pt2 } };
	/** Chance, in percent, of a demolition ball, and of a beam, over a new platform. */
	private static final int BALL_CHANCE = 30;
	private static final int BEAM_CHANCE = 30;
	/** Frames a platform shakes after the runner lands on it. */
	private static final int SHAKE_FRAMES = 8;
	/** A ball shows swung out as far ahead of the runner as it runs in this many frames. */
	private static final int BALL_FRAMES = 9;
	/** Frames the runner must have on its feet for a shown ball to swing past it. */
	private static final int BALL_ROOM_FRAMES = 24;

	protected final List<Platform> platforms = new ArrayList<Platform>();
	private final List<Integer> shakes = new ArrayList<Integer>();
	protected final List<DemolitionBall> balls = new ArrayList<DemolitionBall>();
	protected final List<Beam> beams = new ArrayList<Beam>();
	private List<GL2DCanvas> structureFar;
	private List<GL2DCanvas> structureMiddle;
	private List<GL2DCanvas> structureClose;

	public StructureRenderer(Context context, ParkourActivity activity) {
		super(context, activity);
	}

	@Override
	protected int[] getTextureResources() {
		int[] res = new int[PLATFORMS.length * 2 + 6];
		for (int i = 0; i < PLATFORMS.length; i++) {
			res[2 * i] = PLATFORMS[i][0];
			res[2 * i + 1] = PLATFORMS[i][1];
		}
		int i = PLATFORMS.length * 2;
		res[i++] = R.drawable.beam;
		res[i++] = R.drawable.demolition_chain;
		res[i++] = R.drawable.demolition_ball;
		res[i++] = R.drawable.structure_far;
		res[i++] = R.drawable.structure_middle;
		res[i] = R.drawable.structure_close;
		return res;
	}

	@Override
	protected void initScene() {
		platforms.clear();
		shakes.clear();
		balls.clear();
		beams.clear();
		addPlatform(0, Tools.dipFloatToPixel(90));
		fillPlatforms(false);
		structureFar = layer(R.drawable.structure_far, Tools.dipFloatToPixel(80));
		structureMiddle = layer(R.drawable.structure_middle, Tools.dipFloatToPixel(40));
		structureClose = layer(R.drawable.structure_close, 0);
	}

	@Override
	protected float getStartFloor() {
		return platforms.get(0).roof;
	}

	private Platform addPlatform(float x, float roof) {
		int[] kind = PLATFORMS[random.nextInt(PLATFORMS.length)];
		Platform platform = new Platform((int) roof, canvas(kind[0]), canvas(kind[1]));
		platform.roof = (int) roof;
		platform.setX(x);
		platforms.add(platform);
		shakes.add(0);
		return platform;
	}

	/** Adds platforms up to a screen past the right edge, with balls and beams when allowed. */
	private void fillPlatforms(boolean withDangers) {
		Platform last = platforms.get(platforms.size() - 1);
		while (last.getX() + last.getWidth() < Tools.sWidth * 2) {
			last = addPlatform(last.getX() + last.getWidth() + nextGap(), nextRoof(last.roof));
			if (withDangers && random.nextInt(100) < BALL_CHANCE) {
				addBall(last.getX() + last.getWidth() / 2f, last.roof);
			} else if (withDangers && random.nextInt(100) < BEAM_CHANCE) {
				addBeam(last.getX() + last.getWidth() / 2f);
			}
			if (withDangers) {
				maybeLaunchAirplane();
			}
		}
	}

	/** Hangs a hidden demolition ball at x over a floor at roof; it shows when the runner lands there. */
	protected DemolitionBall addBall(float x, float roof) {
		DemolitionBall ball = new DemolitionBall(canvas(R.drawable.demolition_chain), canvas(R.drawable.demolition_ball));
		ball.x = x;
		ball.y = roof + ball.getHeightDistance();
		ball.update();
		balls.add(ball);
		return ball;
	}

	protected Beam addBeam(float x) {
		Beam beam = new Beam(canvas(R.drawable.beam), canvas(R.drawable.demolition_chain), canvas(R.drawable.demolition_chain));
		beam.x = x;
		beam.y = Tools.sHeight + Tools.dipFloatToPixel(20);
		beam.show = true;
		beam.update();
		beams.add(beam);
		return beam;
	}

	@Override
	protected void updateScene(float dx) {
		for (int i = 0; i < platforms.size(); i++) {
			Platform platform = platforms.get(i);
			platform.setX(platform.getX() - dx);
			int shake = shakes.get(i);
			platform.xShake = shake > 0 ? (random.nextFloat() - 0.5f) * Tools.dipFloatToPixel(3) : 0;
			platform.yShake = shake > 0 ? (random.nextFloat() - 0.5f) * Tools.dipFloatToPixel(3) : 0;
			shakes.set(i, Math.max(0, shake - 1));
		}
		while (platforms.get(0).getX() + platforms.get(0).getWidth() < 0) {
			platforms.remove(0);
			shakes.remove(0);
		}
		fillPlatforms(true);
		for (int i = balls.size() - 1; i >= 0; i--) {
			DemolitionBall ball = balls.get(i);
			ball.x -= dx;
			if (ball.show) {
				ball.update();
			}
			if (ball.x + ball.getHeightDistance() < 0) {
				balls.remove(i);
			}
		}
		for (int i = beams.size() - 1; i >= 0; i--) {
			Beam beam = beams.get(i);
			beam.x -= dx;
			beam.update();
			if (beam.x + beam.canvasBeam.getWidth() + beam.canvasRopeOne.getHeight() < 0) {
				beams.remove(i);
			}
		}
		scrollLayer(structureFar, dx * 0.2f);
		scrollLayer(structureMiddle, dx * 0.4f);
		scrollLayer(structureClose, dx * 0.6f);
	}

	/**
	 * Shakes the platform, and shows a ball hung over it swinging in from ahead of the runner, if
	 * the runner stays on its feet there until the ball has swung past: a roll then saves it.
	 */
	@Override
	protected void onLand(int i) {
		shakes.set(i, SHAKE_FRAMES);
		for (DemolitionBall ball : balls) {
			if (!ball.show && floorLeft(i) <= ball.x && ball.x <= floorRight(i)
					&& floorRight(i) - (runnerX + runner.getWidth() * 0.7f) >= speed * BALL_ROOM_FRAMES) {
				ball.x = runnerX + runner.getWidth() / 2f + speed * BALL_FRAMES;
				ball.show();
			}
		}
	}

	@Override
	protected boolean isFatal(RectF rect) {
		for (DemolitionBall ball : balls) {
			if (ball.show && ball.intersects(action, rect)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void drawScene(GL10 gl) {
		drawLayer(gl, structureFar);
		drawLayer(gl, structureMiddle);
		drawLayer(gl, structureClose);
		for (Beam beam : beams) {
			beam.draw(gl);
		}
		for (Platform platform : platforms) {
			platform.draw(gl);
		}
		for (DemolitionBall ball : balls) {
			ball.draw(gl);
		}
	}

	@Override
	protected int floorCount() {
		return platforms.size();
	}

	@Override
	protected float floorLeft(int i) {
		return platforms.get(i).getX();
	}

	@Override
	protected float floorRight(int i) {
		return platforms.get(i).getX() + platforms.get(i).getWidth();
	}

	@Override
	protected float floorTop(int i) {
		return platforms.get(i).roof;
	}
}
