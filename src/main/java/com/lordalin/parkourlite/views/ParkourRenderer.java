package com.lordalin.parkourlite.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.SparseIntArray;

import com.lordalin.parkourlite.activities.ParkourActivity;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.enums.AnnoyingObjectType;
import com.lordalin.parkourlite.enums.GameCharacter;
import com.lordalin.parkourlite.enums.GameState;
import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.enums.ParkouristAction;
import com.lordalin.parkourlite.model.AnnoyingObject;
import com.lordalin.parkourlite.model.LevelConfig;
import com.lordalin.parkourlite.utils.Constants;
import com.lordalin.parkourlite.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * What every level shares: loading, the runner and its moves, the score, the sounds, game over
 * and pause. A level adds its scene: what it draws, what the runner stands on and what hits it.
 * Distances are in pixels and per frame of the Timer (30 ms); fpsFactor scales them to the frame
 * rate of the device.
 */
public abstract class ParkourRenderer implements GLSurfaceView.Renderer {

	/** Milliseconds between two frames at the Timer's pace. */
	private static final float FRAME_MS = 30f;
	/** How long the FPS test counts frames. */
	private static final long FPS_TEST_MS = 2000;
	/** Frames a flip takes to turn a whole turn. */
	private static final float FLIP_FRAMES = 18f;
	/** The pull down on an airborne runner, in dip per frame per frame. */
	private static final float GRAVITY = 0.6f;
	/** Frames a roll lasts. */
	private static final int ROLL_FRAMES = 20;
	/** A floor value meaning that there is nothing to stand on. */
	protected static final float NO_FLOOR = -Float.MAX_VALUE;

	protected Context context;
	protected ParkourActivity activity;
	private GLSurfaceView view;

	public float globalScore;
	public float score;
	public boolean fpsTest;
	public float fpsFactor = 1;
	public volatile boolean finishLoading;
	public volatile GameState gameState = GameState.PLAYING;

	protected Level level;
	protected LevelConfig levelConfig;
	private boolean levelLocked;
	private GameCharacter gameCharacter;
	protected Random random = new Random();

	// The runner: its bottom-left corner, its vertical and horizontal speed.
	public ParkouristAction action = ParkouristAction.RUNNING;
	protected float runnerX;
	protected float runnerY;
	protected float vy;
	public float speed;
	protected boolean airborne;
	/** Set when the runner ran into a wall: it no longer stands on anything. */
	protected boolean knocked;
	private float flipAngle;
	private int rollFrames;
	private int stepFrames;
	private GL2DCanvas[] runnerSprites;
	protected GL2DCanvas runner;

	protected final List<AnnoyingObject> annoyingObjects = new ArrayList<AnnoyingObject>();
	protected GL2DCanvas airplane;
	private int boxesThrown;
	private AnnoyingObject lastBox;

	// Sound
	private SoundPool soundPool;
	private SparseIntArray sounds = new SparseIntArray();
	private MediaPlayer music;
	private boolean effectsOn = true;
	private boolean musicOn = true;

	// Textures: resource id to {texture name, width, height}.
	private final Map<Integer, int[]> textures = new HashMap<Integer, int[]>();
	private GL2DCanvas scoreLabel;
	private GL2DCanvas pauseLabel;
	private int shownScore = -1;
	private Paint labelPaint;

	private boolean sceneReady;
	private long fpsStart;
	private int fpsFrames;

	public ParkourRenderer(Context context, ParkourActivity activity) {
		this.context = context;
		this.activity = activity;

		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		loadSound(Constants.SOUND_AIRPLANE, R.raw.airplane);
		loadSound(Constants.SOUND_ROLLING_MAN, R.raw.rolling_man);
		loadSound(Constants.SOUND_WALL_HIT_MAN, R.raw.wall_hit_man);
		loadSound(Constants.SOUND_SCREAM, R.raw.scream);
		loadSound(Constants.SOUND_YES_MAN, R.raw.yes_man);
		loadSound(AnnoyingObjectType.BOX.getSoundId(), R.raw.box_crash);
		loadSound(AnnoyingObjectType.TRASH.getSoundId(), R.raw.trash_crash);
		loadSound(AnnoyingObjectType.CAT.getSoundId(), R.raw.cat);
		music = MediaPlayer.create(context, R.raw.gameplay_track);
		if (music != null) {
			music.setLooping(true);
		}

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setShadowLayer(2, 0, 1, Color.BLACK);
		labelPaint.setTextSize(Tools.dipToPixel(18));
	}

	// ----- What a level gives

	/** The drawables that the level draws. */
	protected abstract int[] getTextureResources();

	/** Lays the level out from its start; the runner stands at runnerX on getStartFloor(). */
	protected abstract void initScene();

	/** The height of the floor the runner starts on. */
	protected abstract float getStartFloor();

	/** Moves the scene dx pixels to the left. */
	protected abstract void updateScene(float dx);

	/** Draws the scene behind the runner. */
	protected abstract void drawScene(GL10 gl);

	/** The pieces the runner can stand on: how many, and each one's left, right and top. */
	protected abstract int floorCount();

	protected abstract float floorLeft(int i);

	protected abstract float floorRight(int i);

	protected abstract float floorTop(int i);

	/** Whether something in the level ends the run; rect is the runner, top-based. */
	protected boolean isFatal(RectF rect) {
		return false;
	}

	/** Called when the runner lands on floor piece i. */
	protected void onLand(int i) {
	}

	// ----- Set-up by the activity

	public void setLevelLocked(boolean levelLocked) {
		this.levelLocked = levelLocked;
	}

	public void setDifficulty(Level level) {
		this.level = level;
		this.levelConfig = LevelConfig.getByLevel(level);
	}

	public Level getDifficulty() {
		return level;
	}

	public void setGameCharacter(GameCharacter gameCharacter) {
		this.gameCharacter = gameCharacter;
	}

	public void setView(GLSurfaceView view) {
		this.view = view;
	}

	// ----- GL

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.45f, 0.7f, 0.9f, 1f);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		textures.clear();
		for (int res : gameCharacter.getResourceSprites()) {
			loadTexture(gl, res);
		}
		if (levelConfig.probAirplane > 0) {
			loadTexture(gl, R.drawable.airplane);
			loadTexture(gl, R.drawable.box);
		}
		for (int res : getTextureResources()) {
			loadTexture(gl, res);
		}
		int[] names = new int[2];
		gl.glGenTextures(2, names, 0);
		scoreLabel = new GL2DCanvas(Tools.dipToPixel(200), Tools.dipToPixel(28), names[0]);
		pauseLabel = new GL2DCanvas(Tools.dipToPixel(300), Tools.dipToPixel(60), names[1]);
		shownScore = -1;
	}

	private void loadTexture(GL10 gl, int res) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
		int[] name = new int[1];
		gl.glGenTextures(1, name, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, name[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		textures.put(res, new int[] { name[0], bitmap.getWidth(), bitmap.getHeight() });
		bitmap.recycle();
	}

	/** A new canvas of the size of the drawable res, drawing its texture. */
	protected GL2DCanvas canvas(int res) {
		int[] t = textures.get(res);
		return new GL2DCanvas(t[1], t[2], t[0]);
	}

	protected int texture(int res) {
		return textures.get(res)[0];
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, width, 0, height, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		Tools.sWidth = width;
		Tools.sHeight = height;

		runnerSprites = new GL2DCanvas[gameCharacter.getResourceSprites().length];
		for (int i = 0; i < runnerSprites.length; i++) {
			runnerSprites[i] = canvas(gameCharacter.getResourceSprites()[i]);
		}
		runner = runnerSprites[0];
		if (!sceneReady) {
			initLevel();
			sceneReady = true;
		}
	}

	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (!finishLoading) {
			if (fpsTest && !measureFps()) {
				drawWorld(gl);
				return;
			}
			finishLoading = true;
			activity.updateLoadingScreen();
			resumeMusic();
		}
		synchronized (this) {
			if (gameState == GameState.PLAYING) {
				update(fpsFactor);
			}
			drawWorld(gl);
		}
		drawHud(gl);
	}

	/** Counts frames until FPS_TEST_MS have passed; then sets fpsFactor and saves it. */
	private boolean measureFps() {
		long now = SystemClock.uptimeMillis();
		if (fpsStart == 0) {
			fpsStart = now;
			return false;
		}
		fpsFrames++;
		if (now - fpsStart < FPS_TEST_MS) {
			return false;
		}
		float fps = fpsFrames * 1000f / (now - fpsStart);
		fpsFactor = (1000f / FRAME_MS) / fps;
		fpsTest = false;
		activity.saveAvgFPS();
		return true;
	}

	private void drawWorld(GL10 gl) {
		drawScene(gl);
		for (AnnoyingObject o : annoyingObjects) {
			o.canvas.draw(gl);
		}
		if (airplane != null) {
			airplane.draw(gl);
		}
		runner.x = runnerX;
		runner.y = runnerY;
		runner.angle = action == ParkouristAction.BACK_FLIP ? flipAngle : -flipAngle;
		runner.draw(gl);
	}

	private void drawHud(GL10 gl) {
		if ((int) score != shownScore) {
			shownScore = (int) score;
			writeLabel(gl, scoreLabel, context.getResources().getString(R.string.distance, shownScore));
		}
		scoreLabel.x = Tools.dipToPixel(10);
		scoreLabel.y = Tools.sHeight - scoreLabel.getHeight() - Tools.dipToPixel(5);
		scoreLabel.draw(gl);
		if (gameState == GameState.PAUSED) {
			writeLabel(gl, pauseLabel, context.getResources().getString(R.string.pause), context.getResources().getString(R.string.pause_mge));
			pauseLabel.x = (Tools.sWidth - pauseLabel.getWidth()) / 2;
			pauseLabel.y = (Tools.sHeight - pauseLabel.getHeight()) / 2;
			pauseLabel.draw(gl);
		}
	}

	/** Writes lines of text into the texture of label. */
	private void writeLabel(GL10 gl, GL2DCanvas label, String... lines) {
		Bitmap bitmap = Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float line = label.getHeight() / lines.length;
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], 0, line * (i + 1) - Tools.dipToPixel(6), labelPaint);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, label.mTextureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}

	// ----- The game

	/** Starts the level afresh: score 0, the runner on its start, PLAYING. */
	public synchronized void initLevel() {
		score = 0;
		speed = levelConfig.maxSpeed / 2;
		action = ParkouristAction.RUNNING;
		airborne = false;
		knocked = false;
		vy = 0;
		flipAngle = 0;
		annoyingObjects.clear();
		airplane = null;
		runnerX = Tools.sWidth / 5f;
		initScene();
		runnerY = getStartFloor();
		gameState = GameState.PLAYING;
		resumeMusic();
	}

	/** One frame of the world; f is fpsFactor. */
	protected void update(float f) {
		if (!knocked && speed < levelConfig.maxSpeed) {
			speed = Math.min(levelConfig.maxSpeed, speed + Tools.dipFloatToPixel(0.01f) * f);
		}
		float dx = (action == ParkouristAction.FRONT_JUMPING ? speed * 1.3f : speed) * f;
		if (knocked) {
			dx = 0;
		}
		updateScene(dx);
		updateAnnoyingObjects(dx, f);
		score += dx / Tools.dipFloatToPixel(10);

		updateRunner(f);
		if (runnerY + runner.getHeight() < 0) {
			gameOver();
			return;
		}
		checkHits();
		if (isFatal(runnerRect())) {
			gameOver();
			return;
		}
		if (levelLocked && score >= levelConfig.unlockScore) {
			levelLocked = false;
			activity.unlockLevel();
		}
	}

	private void updateRunner(float f) {
		float front = runnerX + runner.getWidth() * 0.7f;
		if (!knocked) {
			for (int i = 0; i < floorCount(); i++) {
				// Runs into a wall: a piece under its front foot whose top is above its feet.
				if (floorLeft(i) <= front && floorRight(i) > front && floorTop(i) > runnerY + Tools.dipFloatToPixel(4)) {
					knocked = true;
					airborne = true;
					speed = 0;
					vy = Math.min(vy, 0);
					action = ParkouristAction.FALLING;
					playSound(Constants.SOUND_WALL_HIT_MAN);
				}
			}
		}
		if (airborne) {
			vy -= Tools.dipFloatToPixel(GRAVITY) * f;
			float newY = runnerY + vy * f;
			int under = knocked ? -1 : floorUnder(runnerY);
			if (vy <= 0 && under >= 0 && newY <= floorTop(under)) {
				runnerY = floorTop(under);
				land(under);
			} else {
				runnerY = newY;
			}
			if (action == ParkouristAction.FRONT_FLIP || action == ParkouristAction.BACK_FLIP || action == ParkouristAction.SIDE_FLIP) {
				flipAngle = Math.min(360, flipAngle + 360 / FLIP_FRAMES * f);
			}
		} else {
			int under = floorUnder(runnerY + Tools.dipFloatToPixel(4));
			if (under < 0 || floorTop(under) < runnerY - Tools.dipFloatToPixel(4)) {
				airborne = true;
				vy = 0;
				action = ParkouristAction.FALLING;
			} else {
				runnerY = floorTop(under);
			}
			if (action == ParkouristAction.ROLLING && --rollFrames <= 0) {
				action = ParkouristAction.RUNNING;
			}
		}
		if (action == ParkouristAction.RUNNING && ++stepFrames % 5 == 0) {
			runner = runnerSprites[(stepFrames / 5) % runnerSprites.length];
		}
	}

	/** The highest floor piece under the runner's feet whose top is not above maxTop, or -1. */
	private int floorUnder(float maxTop) {
		float left = runnerX + runner.getWidth() * 0.3f;
		float right = runnerX + runner.getWidth() * 0.7f;
		int best = -1;
		for (int i = 0; i < floorCount(); i++) {
			float top = floorTop(i);
			if (floorRight(i) > left && floorLeft(i) < right && top != NO_FLOOR && top <= maxTop
					&& (best < 0 || top > floorTop(best))) {
				best = i;
			}
		}
		return best;
	}

	/** Lands on floor piece i: a trick counts only when the runner lands on its feet. */
	private void land(int i) {
		airborne = false;
		vy = 0;
		if (action.score > 0) {
			if (action == ParkouristAction.MONKEY_VAULT || flipAngle >= 360) {
				score += action.score;
				playSound(Constants.SOUND_YES_MAN);
			} else {
				speed = levelConfig.maxSpeed / 4;
				playSound(Constants.SOUND_WALL_HIT_MAN);
			}
		}
		action = ParkouristAction.RUNNING;
		flipAngle = 0;
		onLand(i);
	}

	private void updateAnnoyingObjects(float dx, float f) {
		for (Iterator<AnnoyingObject> it = annoyingObjects.iterator(); it.hasNext();) {
			AnnoyingObject o = it.next();
			o.canvas.x -= dx;
			// Thrown objects fall until they reach the floor they were thrown on.
			if (o.canvas.y > o.limitFloor) {
				o.canvas.y = Math.max(o.limitFloor, o.canvas.y - Tools.dipFloatToPixel(5) * f);
			}
			if (o.canvas.x + o.canvas.getWidth() < 0 || o.canvas.y + o.canvas.getHeight() < 0) {
				it.remove();
			}
		}
		if (airplane != null) {
			airplane.x -= dx + Tools.dipFloatToPixel(6) * f;
			// Throws its boxes ahead of the runner, one every 80 dip along the roof: the first 60 dip
			// from the right edge, each next one 80 dip behind the box before it.
			float throwX = boxesThrown == 0 ? Tools.sWidth - Tools.dipFloatToPixel(60)
					: lastBox.canvas.x - Tools.dipFloatToPixel(80) - airplane.getWidth() / 2f;
			if (boxesThrown < levelConfig.maxBoxesThrown && airplane.x < throwX && throwX > runnerX + Tools.dipFloatToPixel(120)) {
				throwBox(airplane.x + airplane.getWidth() / 2f, airplane.y);
				lastBox = annoyingObjects.get(annoyingObjects.size() - 1);
				boxesThrown++;
			}
			if (airplane.x + airplane.getWidth() < 0) {
				airplane = null;
			}
		}
	}

	/** Drops a box at (x, y) that falls onto the floor under it. */
	protected void throwBox(float x, float y) {
		AnnoyingObject box = new AnnoyingObject();
		box.type = AnnoyingObjectType.BOX;
		box.canvas = canvas(R.drawable.box);
		box.canvas.x = x;
		box.canvas.y = y;
		box.limitFloor = NO_FLOOR;
		for (int i = 0; i < floorCount(); i++) {
			if (floorLeft(i) <= x && floorRight(i) >= x + box.canvas.getWidth() && floorTop(i) > box.limitFloor) {
				box.limitFloor = floorTop(i);
			}
		}
		annoyingObjects.add(box);
	}

	/** With LevelConfig.probAirplane percent chance, a plane flies in to throw boxes. */
	protected void maybeLaunchAirplane() {
		if (airplane == null && levelConfig.probAirplane > 0 && random.nextInt(100) < levelConfig.probAirplane) {
			airplane = canvas(R.drawable.airplane);
			airplane.x = Tools.sWidth;
			airplane.y = Tools.sHeight - airplane.getHeight() - Tools.dipFloatToPixel(10);
			boxesThrown = 0;
			playSound(Constants.SOUND_AIRPLANE);
		}
	}

	/** An object not yet hit that the runner touches slows it by its hitPow. */
	private void checkHits() {
		if (action == ParkouristAction.MONKEY_VAULT) {
			return;
		}
		for (AnnoyingObject o : annoyingObjects) {
			GL2DCanvas c = o.canvas;
			if (!o.hit && c.x < runnerX + runner.getWidth() * 0.8f && c.x + c.getWidth() > runnerX + runner.getWidth() * 0.2f
					&& c.y < runnerY + runnerHeight() && c.y + c.getHeight() > runnerY) {
				o.hit = true;
				speed = Math.max(levelConfig.maxSpeed / 4, speed - Tools.dipFloatToPixel(o.type.getHitPow()));
				playSound(o.type.getSoundId());
			}
		}
	}

	private float runnerHeight() {
		return action == ParkouristAction.ROLLING ? runner.getHeight() / 2f : runner.getHeight();
	}

	/** The runner's body in top-based screen coordinates. */
	private RectF runnerRect() {
		float top = Tools.sHeight - (runnerY + runnerHeight());
		return new RectF(runnerX + runner.getWidth() * 0.2f, top, runnerX + runner.getWidth() * 0.8f, Tools.sHeight - runnerY);
	}

	private void gameOver() {
		gameState = GameState.GAME_OVER;
		playSound(Constants.SOUND_SCREAM);
		globalScore += score;
		activity.saveGlobalScore();
		activity.updateRankDialog();
	}

	/**
	 * A gap to the next building: wide enough to need a jump, narrow enough for a long one, and
	 * wide enough that a long one lands at most 160 dip onto the next roof, with room to run.
	 */
	protected float nextGap() {
		float reach = jumpReach(45);
		float min = Math.max(Tools.dipFloatToPixel(30), reach - Tools.dipFloatToPixel(160));
		return min + random.nextFloat() * Math.max(0, Math.min(levelConfig.maxBuildDistance, reach * 0.8f) - min);
	}

	/** The roof after one at previous: at most 30 dip higher or 40 dip lower, on screen. */
	protected float nextRoof(float previous) {
		float roof = previous + Tools.dipFloatToPixel(random.nextInt(71) - 40);
		return Math.max(Tools.dipFloatToPixel(50), Math.min(Tools.sHeight * 0.45f, roof));
	}

	/** A row of canvases of res at height y, covering the screen and one canvas more. */
	protected List<GL2DCanvas> layer(int res, float y) {
		List<GL2DCanvas> layer = new ArrayList<GL2DCanvas>();
		for (float x = 0; layer.isEmpty() || x < Tools.sWidth + layer.get(0).getWidth(); x += layer.get(0).getWidth()) {
			GL2DCanvas canvas = canvas(res);
			canvas.x = x;
			canvas.y = y;
			layer.add(canvas);
		}
		return layer;
	}

	/** Moves a layer dx to the left; a canvas that leaves the screen goes back at the right end. */
	protected void scrollLayer(List<GL2DCanvas> layer, float dx) {
		for (GL2DCanvas canvas : layer) {
			canvas.x -= dx;
		}
		GL2DCanvas first = layer.get(0);
		if (first.x + first.getWidth() < 0) {
			layer.remove(0);
			GL2DCanvas last = layer.get(layer.size() - 1);
			first.x = last.x + last.getWidth();
			layer.add(first);
		}
	}

	protected void drawLayer(GL10 gl, List<GL2DCanvas> layer) {
		for (GL2DCanvas canvas : layer) {
			canvas.draw(gl);
		}
	}

	/** The vertical speed of a jump of that power: the faster the run, the lower the jump. */
	private float jumpSpeed(int power) {
		return Tools.dipFloatToPixel(Tools.getVector(power, Math.round(speed / Tools.density)) / 4f);
	}

	/** How far a jump of that power carries the runner at its speed on flat ground. */
	protected float jumpReach(int power) {
		return 2 * jumpSpeed(power) / Tools.dipFloatToPixel(GRAVITY) * speed;
	}

	private boolean canMove() {
		return gameState == GameState.PLAYING && !knocked;
	}

	public synchronized void jump(int power) {
		if (canMove() && !airborne) {
			vy = jumpSpeed(power);
			airborne = true;
			action = ParkouristAction.JUMPING;
		}
	}

	public synchronized void frontJump() {
		if (canMove() && !airborne) {
			vy = jumpSpeed(30);
			airborne = true;
			action = ParkouristAction.FRONT_JUMPING;
		}
	}

	public synchronized void roll(boolean rolling) {
		if (rolling && canMove() && !airborne) {
			action = ParkouristAction.ROLLING;
			rollFrames = ROLL_FRAMES;
			playSound(Constants.SOUND_ROLLING_MAN);
		}
	}

	/** A flip in a jump; on the ground, the runner first takes off as for a long jump. */
	private synchronized void flip(ParkouristAction flip) {
		jump(45);
		if (canMove() && airborne && (action == ParkouristAction.JUMPING || action == ParkouristAction.FRONT_JUMPING)) {
			action = flip;
			flipAngle = 0;
		}
	}

	public void frontFlip() {
		flip(ParkouristAction.FRONT_FLIP);
	}

	public void backFlip() {
		flip(ParkouristAction.BACK_FLIP);
	}

	public void sideFlip() {
		flip(ParkouristAction.SIDE_FLIP);
	}

	/** Vaults over an obstacle that is just ahead of the runner. */
	public synchronized void monkeyVault() {
		if (!canMove() || airborne) {
			return;
		}
		float front = runnerX + runner.getWidth() * 0.8f;
		for (AnnoyingObject o : annoyingObjects) {
			if (!o.hit && o.canvas.x >= front - Tools.dipFloatToPixel(10) && o.canvas.x < front + Tools.dipFloatToPixel(60)
					&& o.canvas.y <= runnerY + Tools.dipFloatToPixel(4)) {
				vy = jumpSpeed(35);
				airborne = true;
				action = ParkouristAction.MONKEY_VAULT;
				return;
			}
		}
	}

	public synchronized void pauseGame() {
		if (gameState == GameState.PLAYING) {
			gameState = GameState.PAUSED;
			pauseMusic();
		}
	}

	public synchronized void resumeGame() {
		if (gameState == GameState.PAUSED) {
			gameState = GameState.PLAYING;
			resumeMusic();
		}
	}

	// ----- Sound

	private void loadSound(int id, int res) {
		sounds.put(id, soundPool.load(context, res, 1));
	}

	protected void playSound(int id) {
		if (effectsOn && soundPool != null && sounds.get(id) != 0) {
			soundPool.play(sounds.get(id), 1, 1, 0, 0, 1);
		}
	}

	public void setEffectsOn(boolean effectsOn) {
		this.effectsOn = effectsOn;
	}

	public void setMusicOn(boolean musicOn) {
		this.musicOn = musicOn;
	}

	public boolean isMusicPlaying() {
		return music != null && music.isPlaying();
	}

	public void pauseMusic() {
		if (isMusicPlaying()) {
			music.pause();
		}
	}

	public void resumeMusic() {
		if (musicOn && music != null && finishLoading && gameState == GameState.PLAYING && !music.isPlaying()) {
			music.start();
		}
	}

	public void releaseSounds() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (music != null) {
			music.release();
			music = null;
		}
	}

	/** Forgets the textures' names, which die with the surface; the next surface loads them again. */
	public void releaseGraphics() {
		textures.clear();
		shownScore = -1;
	}
}
