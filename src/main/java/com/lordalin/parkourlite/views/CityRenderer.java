/*
 * Supplies the city level to ParkourRenderer: a list of buildings, each made of two textures, that
 * scroll left and serve as the floors, plus two background layers that scroll more slowly.
 * initScene places the first building at x 0 and fills to twice the screen width. Each updateScene
 * shifts everything by dx, drops buildings that are fully off the left edge and appends new ones,
 * and only this refill may launch planes. The floor methods expose builds by index, so its
 * left-to-right order is what the base class walks.
 */
package com.lordalin.parkourlite.views;

import android.content.Context;

import com.lordalin.parkourlite.activities.ParkourActivity;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.model.Build;
import com.lordalin.parkourlite.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The city: rooftops with gaps between the buildings, under planes that throw boxes.
 */
public class CityRenderer extends ParkourRenderer {

	/** The two halves of each kind of building. */
	private static final int[][] BUILDS = { { R.drawable.build_one_pt1, R.drawable.build_one_pt2 },
			{ R.drawable.build_two_pt1, R.drawable.build_two_pt2 }, { R.drawable.build_three_pt1, R.drawable.build_three_pt2 },
			{ R.drawable.build_four_pt1, R.drawable.build_four_pt2 }, { R.drawable.build_five_pt1, R.drawable.build_five_pt2 } };

	protected final List<Build> builds = new ArrayList<Build>();
	private List<GL2DCanvas> cityMiddle;
	private List<GL2DCanvas> cityClose;

	public CityRenderer(Context context, ParkourActivity activity) {
		super(context, activity);
	}

	@Override
	protected int[] getTextureResources() {
		// Two entries per building kind, then the two layers. Five kinds give 12 ids, with the
		// layers at indices 10 and 11.
		int[] res = new int[BUILDS.length * 2 + 2];
		for (int i = 0; i < BUILDS.length; i++) {
			res[2 * i] = BUILDS[i][0];
			res[2 * i + 1] = BUILDS[i][1];
		}
		res[res.length - 2] = R.drawable.city_middle;
		res[res.length - 1] = R.drawable.city_close;
		return res;
	}

	@Override
	protected void initScene() {
		builds.clear();
		// The first roof is 90 dip high. fillBuilds(false) keeps planes from launching while the
		// scene is first laid out.
		addBuild(0, Tools.dipFloatToPixel(90));
		fillBuilds(false);
		// The middle layer sits 60 dip up and the close layer at the bottom.
		cityMiddle = layer(R.drawable.city_middle, Tools.dipFloatToPixel(60));
		cityClose = layer(R.drawable.city_close, 0);
	}

	@Override
	protected float getStartFloor() {
		// The runner starts on the first building, which initScene always places at x 0.
		return builds.get(0).roof;
	}

	private Build addBuild(float x, float roof) {
		int[] kind = BUILDS[random.nextInt(BUILDS.length)];
		Build build = new Build((int) roof, canvas(kind[0]), canvas(kind[1]));
		build.roof = (int) roof;
		build.setX(x);
		builds.add(build);
		return build;
	}

	/** Adds buildings up to a screen past the right edge, with planes when allowed. */
	private void fillBuilds(boolean withPlanes) {
		Build last = builds.get(builds.size() - 1);
		// Adds buildings while the last one ends left of twice the screen width. With a width of
		// 800, it stops once a building reaches past 1600.
		while (last.getX() + last.getWidth() < Tools.sWidth * 2) {
			// Each new building starts one nextGap after the last one ends, with a roof derived
			// from the last roof by nextRoof.
			last = addBuild(last.getX() + last.getWidth() + nextGap(), nextRoof(last.roof));
			if (withPlanes) {
				maybeLaunchAirplane();
			}
		}
	}

	@Override
	protected void updateScene(float dx) {
		for (Build build : builds) {
			build.setX(build.getX() - dx);
		}
		// Buildings are removed only from the front. The list stays sorted left to right because
		// each new one is appended at the right end.
		while (builds.get(0).getX() + builds.get(0).getWidth() < 0) {
			builds.remove(0);
		}
		// The refill comes after the shift so the right side never runs short; planes may launch
		// with each new building.
		fillBuilds(true);
		// Parallax: the middle layer moves at 0.3 of the world's speed and the close layer at 0.6.
		scrollLayer(cityMiddle, dx * 0.3f);
		scrollLayer(cityClose, dx * 0.6f);
	}

	@Override
	protected void drawScene(GL10 gl) {
		// Layers are drawn first, so the buildings cover them.
		drawLayer(gl, cityMiddle);
		drawLayer(gl, cityClose);
		for (Build build : builds) {
			build.draw(gl);
		}
	}

	@Override
	protected int floorCount() {
		return builds.size();
	}

	@Override
	protected float floorLeft(int i) {
		return builds.get(i).getX();
	}

	@Override
	protected float floorRight(int i) {
		return builds.get(i).getX() + builds.get(i).getWidth();
	}

	@Override
	protected float floorTop(int i) {
		return builds.get(i).roof;
	}
}
