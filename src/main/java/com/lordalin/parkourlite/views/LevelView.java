/*
 * Draws and runs a level-selection menu as a custom Android View: a background, two drifting
 * clouds, a billboard with the selected level's image and title, arrows to step between levels, a
 * start button and four round buttons (characters, back, tricks, instructions). The host must set
 * the activity, preferences, indexes and character, then call loadBitmaps before the first draw,
 * because switchLevel reads the activity's resources and onDraw reads every bitmap. Each onDraw
 * moves the clouds and calls invalidate, so the view redraws every frame. onTouchEvent marks a
 * button as pressed on ACTION_DOWN, which drawButtons shows, and acts on ACTION_UP: it moves the
 * selection, recomputes the lock state from achievedLevelIndex, and starts the game or tricks
 * screen, opens a dialog or finishes the activity.
 */
package com.lordalin.parkourlite.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.lordalin.parkourlite.activities.LevelActivity;
import com.lordalin.parkourlite.activities.ParkourActivity;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.activities.TrickActivity;
import com.lordalin.parkourlite.adapters.CharacterImageAdapter;
import com.lordalin.parkourlite.enums.GameCharacter;
import com.lordalin.parkourlite.enums.Level;
import com.lordalin.parkourlite.model.LevelConfig;
import com.lordalin.parkourlite.utils.Constants;
import com.lordalin.parkourlite.utils.Tools;

public class LevelView extends View {

	/**
	 * Host activity, used by switchLevel for strings and by onTouchEvent to start activities, show
	 * instructions and finish; it must be set before loadBitmaps runs.
	 */
	private LevelActivity	activity;

	/**
	 * True until drawButtons first runs. Rects are offset in place, so the one-time shift to the
	 * real view width must not repeat or the buttons would keep sliding.
	 */
	private boolean			fDrawTime	= true;

	// Levels and Backgrounds
	private Bitmap			bckgBitmap;
	/**
	 * Points at one of the five level bitmaps chosen by switchLevel rather than holding its own
	 * decode, so recycling either one affects both.
	 */
	private Bitmap			levelBitmap;
	private Bitmap			levelStreetBmp;
	private Bitmap			levelCityBmp;
	private Bitmap			levelConstructionBmp;
	private Bitmap			levelHarbourBmp;
	private Bitmap			levelPsychodreamBmp;
	private String			levelTitle;
	/**
	 * Index into Level.values(), clamped to 0..length-1 by onTouchEvent; the setter does not
	 * clamp, so callers must pass a valid index before switchLevel indexes the array.
	 */
	private int				selectedLevelIndex;
	/**
	 * Highest unlocked level index; a selected index above it makes the level blocked.
	 */
	private int				achievedLevelIndex;

	// Clouds
	private Bitmap			cloudsBitmap;
	private Bitmap			cloudsTwoBitmap;

	// Arrows
	private Bitmap			arrowLeftBitmap;
	private Bitmap			arrowSelLeftBitmap;
	private Bitmap			arrowRightBitmap;
	private Bitmap			arrowSelRightBitmap;

	private Bitmap			helpIconBitmap;
	private Bitmap			trickIconBitmap;
	private Bitmap			charIconBitmap;
	private Bitmap			backIconBitmap;

	// Locks
	private Bitmap			lockBitmap;
	private Bitmap			openLockBitmap;

	// Billboard
	private Bitmap			billboardBitmap;
	/**
	 * Recomputed on every draw so the billboard stays horizontally centred for the current view
	 * width.
	 */
	private int				billboardX;
	private int				billboardY;

	private Bitmap			buttonBitmap;
	private Bitmap			buttonRoundBitmap;
	private Bitmap			buttonDisabledBitmap;
	private Bitmap			buttonClickedBitmap;
	private Bitmap			buttonRoundClickedBitmap;
	/**
	 * Layouts are in dp for a 480dp-wide screen and converted to pixels; on a wider view
	 * drawButtons shifts start by half the extra width and tricks/instructions by all of it,
	 * leaving characters and back on the left.
	 */
	private RectF			buttonStartRect	= new RectF(Tools.dipFloatToPixel(150), Tools.dipFloatToPixel(255), Tools.dipFloatToPixel(341), Tools.dipFloatToPixel(305));
	private RectF			buttonCharsRect	= new RectF(Tools.dipFloatToPixel(15), Tools.dipFloatToPixel(185), Tools.dipFloatToPixel(70), Tools.dipFloatToPixel(240));
	private RectF			buttonBackRect	= new RectF(Tools.dipFloatToPixel(15), Tools.dipFloatToPixel(255), Tools.dipFloatToPixel(70), Tools.dipFloatToPixel(310));
	private RectF			buttonTricksRect	= new RectF(Tools.dipFloatToPixel(410), Tools.dipFloatToPixel(185), Tools.dipFloatToPixel(465), Tools.dipFloatToPixel(240));
	private RectF			buttonInstrRect	= new RectF(Tools.dipFloatToPixel(410), Tools.dipFloatToPixel(255), Tools.dipFloatToPixel(465), Tools.dipFloatToPixel(310));

	/**
	 * Arrow hit areas, rebuilt in every onDraw from the billboard position; onTouchEvent uses
	 * them, so they exist only after the first draw.
	 */
	private RectF			prevLevelRect;
	private RectF			nextLevelRect;

	private String			btnStartText;

	/**
	 * Black with alpha 50 of 255, used as the paint for a blocked level's image so it draws mostly
	 * transparent.
	 */
	private Paint			paintOpaqueLayer;
	private Paint			paintMenuText;
	private Paint			levelDescPaint;
	private Paint			paintBlockedText;

	// Buttons
	private boolean			clickedPlay;
	private boolean			clickedInstr;
	private boolean			clickedChars;
	private boolean			clickedTricks;
	private boolean			clickedBack;

	// Arrows
	private boolean			clickedArrowLeft;
	private boolean			clickedArrowRight;

	/**
	 * Starts false and is only recomputed on ACTION_UP, so setting the indexes does not update it
	 * until the next touch release.
	 */
	private boolean			isLevelBlocked;

	private SharedPreferences prefs;
	/**
	 * Passed by name in the game intent and saved to preferences by saveCharacter; must be
	 * non-null when start is released.
	 */
	private GameCharacter	selectedCharacter;

	/**
	 * Left edges of the clouds in pixels, decreased every frame by updateClouds.
	 */
	private float			cloudsX;
	private float			cloudsTwoX;

	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// take focus so that touch events can be handled
		requestFocus();
		setFocusableInTouchMode(true);

		// The start label is loaded once and reused on every frame.
		btnStartText = getResources().getString(R.string.start);

		clickedPlay = false;
		paintOpaqueLayer = new Paint();
		paintOpaqueLayer.setColor(Color.BLACK);
		paintOpaqueLayer.setAlpha(50);

		// The custom font is shared by the title and start label; with CENTER alignment the x
		// passed to drawText is the text's middle.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/streetsoul.ttf");
		paintMenuText = new Paint();
		paintMenuText.setAntiAlias(true);
		paintMenuText.setTypeface(typeface);
		paintMenuText.setColor(Color.BLACK);
		// A one-pixel white shadow 2px below the glyphs gives the black text an outline on dark
		// backgrounds.
		paintMenuText.setShadowLayer(1, 0f, 2, Color.WHITE);
		paintMenuText.setTextAlign(Align.CENTER);
		paintMenuText.setTextSize(Tools.dipToPixel(32));

		levelDescPaint = new Paint();
		levelDescPaint.setColor(Color.BLACK);
		levelDescPaint.setTextSize(Tools.dipToPixel(15));
		levelDescPaint.setAntiAlias(true);

		paintBlockedText = new Paint();
		paintBlockedText.setAntiAlias(true);
		paintBlockedText.setColor(Color.RED);
		paintBlockedText.setShadowLayer(1, 0f, 2, Color.WHITE);
		paintBlockedText.setTextAlign(Align.CENTER);
		paintBlockedText.setTextSize(Tools.dipToPixel(28));

		isLevelBlocked = false;

		// Starting cloud offsets spread the two clouds apart; updateClouds takes over from here.
		cloudsX = Tools.dipToPixel(100);
		cloudsTwoX = Tools.dipToPixel(300);
	}

	/**
	 * Decodes each bitmap only when it is null or recycled, so calling it again after
	 * recycleBitmaps reloads only what was freed.
	 */
	public void loadBitmaps() {
		if (bckgBitmap == null || bckgBitmap.isRecycled()) {
			bckgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_level_bckg);
		}
		if (billboardBitmap == null || billboardBitmap.isRecycled()) {
			billboardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_billboard);
		}
		if (arrowLeftBitmap == null || arrowLeftBitmap.isRecycled()) {
			arrowLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_arrow_left);
		}
		if (arrowSelLeftBitmap == null || arrowSelLeftBitmap.isRecycled()) {
			arrowSelLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_arrow_sel_left);
		}
		if (arrowRightBitmap == null || arrowRightBitmap.isRecycled()) {
			arrowRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_arrow_right);
		}
		if (arrowSelRightBitmap == null || arrowSelRightBitmap.isRecycled()) {
			arrowSelRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_arrow_sel_right);
		}
		if (buttonBitmap == null || buttonBitmap.isRecycled()) {
			buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_button);
		}
		if (buttonDisabledBitmap == null || buttonDisabledBitmap.isRecycled()) {
			buttonDisabledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_button_disabled);
		}
		if (buttonRoundBitmap == null || buttonRoundBitmap.isRecycled()) {
			buttonRoundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_button_round);
		}
		if (buttonRoundClickedBitmap == null || buttonRoundClickedBitmap.isRecycled()) {
			buttonRoundClickedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_button_round_clicked);
		}
		if (buttonClickedBitmap == null || buttonClickedBitmap.isRecycled()) {
			buttonClickedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_button_clicked);
		}
		if (levelStreetBmp == null || levelStreetBmp.isRecycled()) {
			levelStreetBmp = BitmapFactory.decodeResource(getResources(), R.drawable.level_street);
		}
		if (levelCityBmp == null || levelCityBmp.isRecycled()) {
			levelCityBmp = BitmapFactory.decodeResource(getResources(), R.drawable.level_city);
		}
		if (levelConstructionBmp == null || levelConstructionBmp.isRecycled()) {
			levelConstructionBmp = BitmapFactory.decodeResource(getResources(), R.drawable.level_construction);
		}
		if (levelHarbourBmp == null || levelHarbourBmp.isRecycled()) {
			levelHarbourBmp = BitmapFactory.decodeResource(getResources(), R.drawable.level_harbour);
		}
		if (levelPsychodreamBmp == null || levelPsychodreamBmp.isRecycled()) {
			levelPsychodreamBmp = BitmapFactory.decodeResource(getResources(), R.drawable.level_psychodream);
		}

		if (cloudsBitmap == null || cloudsBitmap.isRecycled()) {
			cloudsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clouds_day_one);
		}
		if (cloudsTwoBitmap == null || cloudsTwoBitmap.isRecycled()) {
			cloudsTwoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clouds_day_two);
		}

		if (trickIconBitmap == null || trickIconBitmap.isRecycled()) {
			trickIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trick_icon_small);
		}
		if (charIconBitmap == null || charIconBitmap.isRecycled()) {
			charIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.character_icon);
		}
		if (helpIconBitmap == null || helpIconBitmap.isRecycled()) {
			helpIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.help_icon_small);
		}
		if (backIconBitmap == null || backIconBitmap.isRecycled()) {
			backIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_icon);
		}

		if (lockBitmap == null || lockBitmap.isRecycled()) {
			lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
		}
		if (openLockBitmap == null || openLockBitmap.isRecycled()) {
			openLockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.open_lock);
		}

		// Run last so levelBitmap points at a freshly decoded level image; calling it earlier
		// could leave it on a null or recycled one.
		switchLevel();
	}

	/**
	 * Frees every bitmap, including the level image levelBitmap aliases; each field must be
	 * non-null, so loadBitmaps must have run, and onDraw must not run again until loadBitmaps
	 * reloads them.
	 */
	public void recycleBitmaps() {
		bckgBitmap.recycle();
		billboardBitmap.recycle();
		levelBitmap.recycle();
		buttonBitmap.recycle();
		buttonDisabledBitmap.recycle();
		buttonRoundBitmap.recycle();
		buttonClickedBitmap.recycle();
		buttonRoundClickedBitmap.recycle();
		levelStreetBmp.recycle();
		levelCityBmp.recycle();
		levelConstructionBmp.recycle();
		levelHarbourBmp.recycle();
		levelPsychodreamBmp.recycle();
		arrowLeftBitmap.recycle();
		arrowRightBitmap.recycle();
		arrowSelLeftBitmap.recycle();
		arrowSelRightBitmap.recycle();
		trickIconBitmap.recycle();
		helpIconBitmap.recycle();
		charIconBitmap.recycle();
		backIconBitmap.recycle();
		cloudsBitmap.recycle();
		cloudsTwoBitmap.recycle();
		lockBitmap.recycle();
		openLockBitmap.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Billboard
		billboardX = (getWidth() / 2) - (billboardBitmap.getWidth() / 2);
		billboardY = Tools.dipToPixel(27);

		// Arrows' touch areas
		prevLevelRect = new RectF(billboardX - arrowLeftBitmap.getWidth() - Tools.dipToPixel(5), Tools.dipToPixel(87), billboardX - Tools.dipToPixel(5), Tools.dipToPixel(87)
				+ arrowLeftBitmap.getHeight());
		// Right arrow starts 5dp past the billboard's right edge, mirroring the left one.
		nextLevelRect = new RectF(billboardX + billboardBitmap.getWidth() + Tools.dipToPixel(5), Tools.dipToPixel(87), billboardX + billboardBitmap.getWidth()
				+ Tools.dipToPixel(5) + arrowRightBitmap.getWidth(), Tools.dipToPixel(87) + arrowRightBitmap.getHeight());

		// Draw background
		canvas.drawBitmap(bckgBitmap, 0, 0, null);

		// Draw clouds
		canvas.drawBitmap(cloudsBitmap, cloudsX, Tools.dipFloatToPixel(15), null);
		canvas.drawBitmap(cloudsTwoBitmap, cloudsTwoX, Tools.dipFloatToPixel(15), null);

		// Billboard
		canvas.drawBitmap(billboardBitmap, billboardX, billboardY, null);

		// Selected level icon, dimmed when blocked
		if (isLevelBlocked) {
			// Same position as the unblocked case; only the translucent paint differs.
			canvas.drawBitmap(levelBitmap, billboardX + Tools.dipToPixel(162), billboardY + Tools.dipToPixel(35), paintOpaqueLayer);
		} else {
			canvas.drawBitmap(levelBitmap, billboardX + Tools.dipToPixel(162), billboardY + Tools.dipToPixel(35), null);
		}

		// Arrows
		if (selectedLevelIndex > 0) {
			if (clickedArrowLeft) {
				canvas.drawBitmap(arrowSelLeftBitmap, prevLevelRect.left, prevLevelRect.top, null);
			} else {
				canvas.drawBitmap(arrowLeftBitmap, prevLevelRect.left, prevLevelRect.top, null);
			}
		}

		if (selectedLevelIndex < Level.values().length - 1) {
			if (clickedArrowRight) {
				canvas.drawBitmap(arrowSelRightBitmap, nextLevelRect.left, nextLevelRect.top, null);
			} else {
				canvas.drawBitmap(arrowRightBitmap, nextLevelRect.left, nextLevelRect.top, null);
			}
		}

		// Level's title
		canvas.drawText(levelTitle, billboardX + Tools.dipToPixel(85), billboardY + Tools.dipToPixel(55), paintMenuText);

		drawButtons(canvas);
		drawBlockText(canvas);

		// Clouds move before invalidate schedules the next frame, so the animation keeps running
		// while the view is drawn.
		updatePhysics();
		invalidate();
	}

	/**
	 * Maps the selected level to its localized title and image; reads activity resources, so the
	 * activity must already be set.
	 */
	public void switchLevel() {
		switch (Level.values()[selectedLevelIndex]) {
		case STREET:
			levelTitle = activity.getResources().getString(R.string.street);
			levelBitmap = levelStreetBmp;
			break;
		case CITY:
			levelTitle = activity.getResources().getString(R.string.city);
			levelBitmap = levelCityBmp;
			break;
		case CONSTRUCTION:
			levelTitle = activity.getResources().getString(R.string.construction);
			levelBitmap = levelConstructionBmp;
			break;
		case HARBOUR:
			levelTitle = activity.getResources().getString(R.string.harbour);
			levelBitmap = levelHarbourBmp;
			break;
		case PSYCHODREAM:
			levelTitle = activity.getResources().getString(R.string.psychodream);
			levelBitmap = levelPsychodreamBmp;
			break;
		}
	}

	/**
	 * Draws the lock state on the billboard: an open lock when the level is unlocked, otherwise
	 * either unlock instructions or a not-available notice.
	 */
	private void drawBlockText(Canvas canvas) {
		if (isLevelBlocked) {
			Level level = Level.values()[selectedLevelIndex];
			// The index > 0 guard keeps selectedLevelIndex - 1 in range; HARBOUR and PSYCHODREAM
			// get the not-available text instead of instructions.
			if (selectedLevelIndex > 0 && level != Level.HARBOUR && level != Level.PSYCHODREAM) {
				Level prevLevel = Level.values()[selectedLevelIndex - 1];
				// The previous level's unlockScore is the score shown as needed to open this one.
				LevelConfig prevLevelConfig = LevelConfig.getByLevel(prevLevel);

				canvas.drawBitmap(lockBitmap, billboardX + Tools.dipToPixel(210), billboardY + Tools.dipToPixel(50), null);
				canvas.drawText(getResources().getString(R.string.unblock_mge_one), billboardX + Tools.dipToPixel(10), billboardY + Tools.dipToPixel(80), levelDescPaint);
				canvas.drawText(getResources().getString(R.string.unblock_mge_two), billboardX + Tools.dipToPixel(10), billboardY + Tools.dipToPixel(100), levelDescPaint);
				// The score and previous level name are filled into the format strings of the
				// third and fourth lines.
				canvas.drawText(getResources().getString(R.string.unblock_mge_three, prevLevelConfig.unlockScore), billboardX + Tools.dipToPixel(10), billboardY
						+ Tools.dipToPixel(120), levelDescPaint);
				canvas.drawText(getResources().getString(R.string.unblock_mge_four, Tools.getLevelName(prevLevel, getResources())), billboardX + Tools.dipToPixel(10), billboardY
						+ Tools.dipToPixel(140), levelDescPaint);
			} else {
				// Centred on the view rather than the billboard, using the red centred paint.
				canvas.drawText(getResources().getString(R.string.not_available), getWidth() / 2, billboardY + Tools.dipToPixel(120), paintBlockedText);
			}
		} else {
			canvas.drawBitmap(openLockBitmap, billboardX + Tools.dipToPixel(60), billboardY + Tools.dipToPixel(75), null);
		}
	}

	/**
	 * Shows a gallery of characters preselected at the saved position (0 if none is stored). On
	 * OK, NATASHA only opens a locked notice and leaves the current choice as is; any other choice
	 * becomes selectedCharacter and is saved.
	 */
	private void selectCharacterDialog() {
		Context mContext = getContext();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.character_dialog, (ViewGroup) findViewById(R.id.layout_root));

		final Gallery gallery = (Gallery) layout.findViewById(R.id.gallery);
		gallery.setAdapter(new CharacterImageAdapter(getContext()));

		int position = prefs.getInt(Constants.SELECTED_CHARACTER_POS, 0);
		gallery.setSelection(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		builder.setTitle(activity.getResources().getString(R.string.select_character));
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item the gallery has settled on is used, not one the user merely scrolled
				// past.
				GameCharacter ch = (GameCharacter) gallery.getSelectedItem();
				if (GameCharacter.NATASHA.equals(ch)) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
					dialogBuilder.setTitle(getResources().getString(R.string.character_locked));
					dialogBuilder.setMessage(getResources().getString(R.string.character_locked_mge));
					dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), null);
					dialogBuilder.show();
				} else {
					selectedCharacter = ch;
					saveCharacter(gallery.getSelectedItemPosition());
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Stores the gallery position, used to preselect the gallery next time, and the character
	 * name; commit writes synchronously. selectedCharacter must already be set.
	 */
	private void saveCharacter(int which) {
		Editor editor = prefs.edit();
		editor.putInt(Constants.SELECTED_CHARACTER_POS, which);
		editor.putString(Constants.SELECTED_CHARACTER_NAME, selectedCharacter.toString());
		editor.commit();
	}

	private void drawButtons(Canvas canvas) {
		if (fDrawTime) {
			// Extra width beyond the 480dp layout, in pixels; e.g. a view 120dp wider gives a
			// 120dp offset, moving start by 60dp and the right-hand buttons by 120dp.
			int xOffset = getWidth() - Tools.dipToPixel(480);

			buttonStartRect.offset(xOffset / 2, 0);
			buttonTricksRect.offset(xOffset, 0);
			buttonInstrRect.offset(xOffset, 0);
			fDrawTime = false;
		}

		Level level = Level.values()[selectedLevelIndex];
		// Same condition onTouchEvent uses to refuse starting, so a disabled-looking button never
		// launches the game.
		if (isLevelBlocked || level == Level.HARBOUR || level == Level.PSYCHODREAM) {
			canvas.drawBitmap(buttonDisabledBitmap, buttonStartRect.left, buttonStartRect.top, null);
		} else {
			canvas.drawBitmap(buttonBitmap, buttonStartRect.left, buttonStartRect.top, null);
		}

		canvas.drawBitmap(buttonRoundBitmap, buttonCharsRect.left, buttonCharsRect.top, null);
		canvas.drawBitmap(buttonRoundBitmap, buttonBackRect.left, buttonBackRect.top, null);
		canvas.drawBitmap(buttonRoundBitmap, buttonInstrRect.left, buttonInstrRect.top, null);
		canvas.drawBitmap(buttonRoundBitmap, buttonTricksRect.left, buttonTricksRect.top, null);

		// The else-if chain draws at most one pressed overlay per frame; a pressed start on a
		// blocked level keeps the disabled image.
		if (clickedPlay) {
			if (!isLevelBlocked) {
				canvas.drawBitmap(buttonClickedBitmap, buttonStartRect.left, buttonStartRect.top, null);
			}
		} else if (clickedChars) {
			canvas.drawBitmap(buttonRoundClickedBitmap, buttonCharsRect.left, buttonCharsRect.top, null);
		} else if (clickedBack) {
			canvas.drawBitmap(buttonRoundClickedBitmap, buttonBackRect.left, buttonBackRect.top, null);
		} else if (clickedTricks) {
			canvas.drawBitmap(buttonRoundClickedBitmap, buttonTricksRect.left, buttonTricksRect.top, null);
		} else if (clickedInstr) {
			canvas.drawBitmap(buttonRoundClickedBitmap, buttonInstrRect.left, buttonInstrRect.top, null);
		}

		// Icons are drawn after the overlays so they stay visible on pressed buttons.
		canvas.drawBitmap(charIconBitmap, buttonCharsRect.left + Tools.dipFloatToPixel(12), buttonCharsRect.top + Tools.dipFloatToPixel(10), null);
		canvas.drawBitmap(backIconBitmap, buttonBackRect.left + Tools.dipFloatToPixel(8), buttonBackRect.top + Tools.dipFloatToPixel(12), null);
		canvas.drawBitmap(trickIconBitmap, buttonTricksRect.left + Tools.dipFloatToPixel(12), buttonTricksRect.top + Tools.dipFloatToPixel(12), null);
		canvas.drawBitmap(helpIconBitmap, buttonInstrRect.left + Tools.dipFloatToPixel(15), buttonInstrRect.top + Tools.dipFloatToPixel(9), null);

		// Label sits 35dp below the start button's top, centred on its x.
		canvas.drawText(btnStartText, buttonStartRect.centerX(), buttonStartRect.top + Tools.dipToPixel(35), paintMenuText);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are truncated to ints before the hit tests.
		int X = (int) event.getX();
		int Y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (buttonStartRect.contains(X, Y)) {
				clickedPlay = true;
			}
			if (buttonInstrRect.contains(X, Y)) {
				clickedInstr = true;
			}
			if (buttonCharsRect.contains(X, Y)) {
				clickedChars = true;
			}
			if (buttonTricksRect.contains(X, Y)) {
				clickedTricks = true;
			}
			if (buttonBackRect.contains(X, Y)) {
				clickedBack = true;
			}
			// Arrow checks use else-if, so at most one arrow is marked pressed.
			if (prevLevelRect.contains(X, Y)) {
				clickedArrowLeft = true;
			} else if (nextLevelRect.contains(X, Y)) {
				clickedArrowRight = true;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// All press flags are cleared first, so lifting the finger anywhere releases the
			// pressed look.
			clickedArrowLeft = false;
			clickedArrowRight = false;

			clickedPlay = false;
			clickedInstr = false;
			clickedChars = false;
			clickedTricks = false;
			clickedBack = false;
			if (prevLevelRect.contains(X, Y)) {
				// Example: at index 0 a release on the hidden left arrow gives -1, which is
				// clamped back to 0.
				selectedLevelIndex--;
				if (selectedLevelIndex < 0) {
					selectedLevelIndex = 0;
				}

				switchLevel();
			} else if (nextLevelRect.contains(X, Y)) {
				selectedLevelIndex++;
				if (selectedLevelIndex > Level.values().length - 1) {
					selectedLevelIndex = Level.values().length - 1;
				}
				switchLevel();
			}
			// Recomputed on every release, even when no arrow was hit; e.g. achieved 1 and
			// selected 2 gives blocked.
			isLevelBlocked = achievedLevelIndex < selectedLevelIndex;

			// Actions fire on where the finger is lifted, whether or not it went down on the same
			// button.
			boolean startGame = buttonStartRect.contains(X, Y);

			if (startGame) {
				Level level = Level.values()[selectedLevelIndex];
				// Blocked, HARBOUR and PSYCHODREAM levels never launch, matching the disabled
				// start image.
				if (!isLevelBlocked && level != Level.HARBOUR && level != Level.PSYCHODREAM) {
					Intent intent = new Intent(getContext(), ParkourActivity.class);
					// The game gets the level index and the character's name; the result returns
					// to the activity with request code 0.
					intent.putExtra(Constants.LEVEL_PARAM, selectedLevelIndex);
					intent.putExtra(Constants.CHARACTER_PARAM, selectedCharacter.toString());
					activity.startActivityForResult(intent, 0);
				}
			} else if (buttonInstrRect.contains(X, Y)) {
				activity.showInscructionsDialog();
			} else if (buttonCharsRect.contains(X, Y)) {
				selectCharacterDialog();
			} else if (buttonTricksRect.contains(X, Y)) {
				Intent intent = new Intent(activity, TrickActivity.class);
				activity.startActivity(intent);
			} else if (buttonBackRect.contains(X, Y)) {
				activity.finish();
			}
		}
		// Returning true keeps the view receiving the rest of the gesture, including the ACTION_UP
		// that triggers the actions.
		return true;
	}

	private void updatePhysics() {
		updateClouds();
	}

	/**
	 * Moves each cloud 0.4dp left per frame, so speed depends on frame rate; once a cloud is fully
	 * off the left edge it restarts at the right edge.
	 */
	private void updateClouds() {
		cloudsX -= Tools.dipFloatToPixel(0.4F);
		// Example: a 200px-wide cloud at x = -201 has its right edge at -1 and wraps to
		// getWidth().
		if (cloudsX + cloudsBitmap.getWidth() < 0) {
			cloudsX = getWidth();
		}

		cloudsTwoX -= Tools.dipFloatToPixel(0.4F);
		if (cloudsTwoX + cloudsTwoBitmap.getWidth() < 0) {
			cloudsTwoX = getWidth();
		}
	}

	public LevelActivity getActivity() {
		return activity;
	}

	public void setActivity(LevelActivity activity) {
		this.activity = activity;
	}

	public GameCharacter getSelectedCharacter() {
		return selectedCharacter;
	}

	public int getSelectedLevelIndex() {
		return selectedLevelIndex;
	}

	/**
	 * Does not call switchLevel or update isLevelBlocked; loadBitmaps calls switchLevel, and the
	 * lock state follows on the next release.
	 */
	public void setSelectedLevelIndex(int selectedLevelIndex) {
		this.selectedLevelIndex = selectedLevelIndex;
	}

	public int getAchievedLevelIndex() {
		return achievedLevelIndex;
	}

	/**
	 * The lock state shown is not updated here; it changes on the next ACTION_UP.
	 */
	public void setAchievedLevelIndex(int achievedLevelIndex) {
		this.achievedLevelIndex = achievedLevelIndex;
	}

	public void setSelectedCharacter(GameCharacter selectedCharacter) {
		this.selectedCharacter = selectedCharacter;
	}

	/**
	 * Must be set before the character dialog opens or a character is saved, as both read or write
	 * these preferences.
	 */
	public void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}
}
