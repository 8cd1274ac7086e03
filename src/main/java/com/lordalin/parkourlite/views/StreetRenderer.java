package com.lordalin.parkourlite.views;

import android.content.Context;

import com.lordalin.parkourlite.activities.ParkourActivity;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.enums.AnnoyingObjectType;
import com.lordalin.parkourlite.model.AnnoyingObject;
import com.lordalin.parkourlite.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The street: a road at ground level with holes and drains to jump, and trash bins and cats in
 * the way, in front of a wall that scrolls at half the speed.
 */
public class StreetRenderer extends ParkourRenderer {

	/** Chance, in percent, that a new road piece is a hole. */
	private static final int HOLE_CHANCE = 20;
	/** Chance, in percent, that an obstacle stands on a new road piece. */
	private static final int OBSTACLE_CHANCE = 25;

	protected final List<GL2DCanvas> road = new ArrayList<GL2DCanvas>();
	private List<GL2DCanvas> walls;
	private float groundTop;

	public StreetRenderer(Context context, ParkourActivity activity) {
		super(context, activity);
	}

	@Override
	protected int[] getTextureResources() {
		return new int[] { R.drawable.street_road_px, R.drawable.road_hole, R.drawable.drain, R.drawable.street_wall,
				R.drawable.trash, R.drawable.cat };
	}

	@Override
	protected void initScene() {
		road.clear();
		GL2DCanvas first = canvas(R.drawable.street_road_px);
		groundTop = first.getHeight();
		road.add(first);
		fillRoad(false);
		walls = layer(R.drawable.street_wall, groundTop);
	}

	@Override
	protected float getStartFloor() {
		return groundTop;
	}

	/** Adds road pieces up to a screen past the right edge; holes only when allowed. */
	private void fillRoad(boolean withHoles) {
		GL2DCanvas last = road.get(road.size() - 1);
		while (last.x + last.getWidth() < Tools.sWidth * 2) {
			boolean hole = withHoles && !isHole(last) && random.nextInt(100) < HOLE_CHANCE;
			GL2DCanvas piece = canvas(hole ? (random.nextBoolean() ? R.drawable.road_hole : R.drawable.drain) : R.drawable.street_road_px);
			piece.x = last.x + last.getWidth();
			piece.y = groundTop - piece.getHeight();
			road.add(piece);
			if (withHoles && !hole && random.nextInt(100) < OBSTACLE_CHANCE) {
				addObstacle(piece.x + piece.getWidth() / 2f);
			}
			last = piece;
		}
	}

	private void addObstacle(float x) {
		AnnoyingObject o = new AnnoyingObject();
		o.type = random.nextBoolean() ? AnnoyingObjectType.TRASH : AnnoyingObjectType.CAT;
		o.canvas = canvas(o.type == AnnoyingObjectType.TRASH ? R.drawable.trash : R.drawable.cat);
		o.canvas.x = x - o.canvas.getWidth() / 2f;
		o.canvas.y = groundTop;
		o.limitFloor = groundTop;
		annoyingObjects.add(o);
	}

	protected boolean isHole(GL2DCanvas piece) {
		return piece.mTextureId != texture(R.drawable.street_road_px);
	}

	@Override
	protected void updateScene(float dx) {
		for (GL2DCanvas piece : road) {
			piece.x -= dx;
		}
		while (road.get(0).x + road.get(0).getWidth() < 0) {
			road.remove(0);
		}
		fillRoad(true);
		scrollLayer(walls, dx / 2);
	}

	@Override
	protected void drawScene(GL10 gl) {
		drawLayer(gl, walls);
		for (GL2DCanvas piece : road) {
			if (piece.x < Tools.sWidth) {
				piece.draw(gl);
			}
		}
	}

	@Override
	protected int floorCount() {
		return road.size();
	}

	@Override
	protected float floorLeft(int i) {
		return road.get(i).x;
	}

	@Override
	protected float floorRight(int i) {
		return road.get(i).x + road.get(i).getWidth();
	}

	@Override
	protected float floorTop(int i) {
		return isHole(road.get(i)) ? NO_FLOOR : groundTop;
	}
}
