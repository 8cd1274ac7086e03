package com.lordalin.parkourlite.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lordalin.parkourlite.activities.AboutActivity;
import com.lordalin.parkourlite.activities.LevelActivity;
import com.lordalin.parkourlite.activities.MenuActivity;
import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.activities.ScoresTabActivity;
import com.lordalin.parkourlite.enums.StartMenuAction;
import com.lordalin.parkourlite.model.StartMenu;
import com.lordalin.parkourlite.utils.Constants;
import com.lordalin.parkourlite.utils.Tools;

public class MenuView extends View {

	private Bitmap background;
	private Bitmap logoBitmap;
	private Bitmap soundOnBitmap;
	private Bitmap soundOffBitmap;
	private Bitmap soundDisplayedBitmap;
	private Bitmap buttonBitmap;
	private Bitmap buttonClickedBitmap;
	private Bitmap buttonRoundBitmap;
	private Bitmap starBitmap;
	private Bitmap starClickedBitmap;

	private StartMenu menu;
	private StartMenuAction actionDown;

	private Paint paintMenuText;
	private Paint paintStarText;

	private String btnPlayText;
	private String btnScoresText;
	private String btnAboutText;
	private String btnBuyText;
	private String rankingText;

	private MenuActivity activity;

	/**
	 * Static, so the one-time shift below survives new MenuView instances. The rectangles live on
	 * shared enum constants and are already shifted, so a second shift would move the buttons off
	 * their images.
	 */
	private static boolean fDrawTime = true;

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Prend la main sur le focus graphique
		requestFocus();

		// The view must be inflated inside a MenuActivity, or this cast throws ClassCastException.
		activity = (MenuActivity) context;

		setFocusableInTouchMode(true);

		// Prépare le menu
		menu = new StartMenu();

		// On récupère la fonte
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/streetsoul.ttf");

		// Personnalise le style du texte des boutons
		paintMenuText = new Paint();
		paintMenuText.setAntiAlias(true);
		paintMenuText.setTypeface(font);
		paintMenuText.setColor(Color.BLACK);
		paintMenuText.setShadowLayer(1f, 0f, 2f, Color.WHITE);
		paintMenuText.setTextAlign(Paint.Align.CENTER);
		paintMenuText.setTextSize(Tools.dipToPixel(32f));

		// Peinture pour le score et l'étoile
		paintStarText = new Paint(paintMenuText);
		paintStarText.setTypeface(Typeface.DEFAULT);
		paintStarText.setColor(Color.parseColor("#D0DD68"));
		paintStarText.setShadowLayer(3f, 0f, 0f, Color.BLACK);
		paintStarText.setTextSize(Tools.dipToPixel(30f));

		// Récupére le texte (le nom de l'action associée au bouton)
		btnPlayText = getResources().getString(StartMenuAction.PLAY.getTextId());
		btnScoresText = getResources().getString(StartMenuAction.SCORES.getTextId());
		btnAboutText = getResources().getString(StartMenuAction.ABOUT.getTextId());
		btnBuyText = getResources().getString(StartMenuAction.BUY.getTextId());
		// An empty string means there is no ranking: the star is not drawn, highlighted or opened.
		rankingText = "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// On met a jour la postion des éléments graphiques suivant la largeur de la vue, on ne le fait qu'une seule fois, avant le premier
		// affichage
		if (fDrawTime) {
			// On calcule la marge entre la largeur de la vue et la largeur de référence (480 dip), ensuite on la divise par 2 pour centrer les boutons
			int imgMargin = getWidth() - Tools.dipToPixel(480f);
			// Example: an 800 px wide view at 1.5 density gives 480 dip = 720 px, so the margin is
			// 80. The buttons move 40 px to stay centred. A narrower view gives a negative margin
			// and moves them left.
			StartMenuAction.PLAY.rectArea.offset(imgMargin / 2, 0);
			StartMenuAction.SCORES.rectArea.offset(imgMargin / 2, 0);
			StartMenuAction.ABOUT.rectArea.offset(imgMargin / 2, 0);
			StartMenuAction.BUY.rectArea.offset(imgMargin / 2, 0);
			// The star moves by the full margin, so it keeps its distance from the right edge.
			// SOUND is not shifted and stays anchored on the left.
			StartMenuAction.STAR.rectArea.offset(imgMargin, 0);

			fDrawTime = false;
		}

		// On affiche le tout au fond
		canvas.drawBitmap(background, 0, 0, null);

		// Affichage (les coordonnées sont celle du coin supérieur gauche)
		canvas.drawBitmap(logoBitmap, getWidth() / 2 - logoBitmap.getWidth() / 2, Tools.dipToPixel(-30f), null);
		canvas.drawBitmap(buttonRoundBitmap, StartMenuAction.SOUND.rectArea.left, StartMenuAction.SOUND.rectArea.top, null);
		// The sound icon sits 5 dip inside the round button's top-left corner.
		canvas.drawBitmap(soundDisplayedBitmap, StartMenuAction.SOUND.rectArea.left + Tools.dipToPixel(5f), StartMenuAction.SOUND.rectArea.top
				+ Tools.dipToPixel(5f), null);

		// S'il y a un score, on l'affiche en surimposant a la suite le score sur l'étoile
		if (!"".equals(rankingText)) {
			canvas.drawBitmap(starBitmap, StartMenuAction.STAR.rectArea.left, StartMenuAction.STAR.rectArea.top, null);
			canvas.drawText(rankingText, StartMenuAction.STAR.rectArea.left + starBitmap.getWidth() / 2, StartMenuAction.STAR.rectArea.top
					+ starBitmap.getHeight() + Tools.dipToPixel(28f), paintStarText);
		}

		canvas.drawBitmap(buttonBitmap, StartMenuAction.PLAY.rectArea.left, StartMenuAction.PLAY.rectArea.top, null);
		canvas.drawBitmap(buttonBitmap, StartMenuAction.SCORES.rectArea.left, StartMenuAction.SCORES.rectArea.top, null);
		canvas.drawBitmap(buttonBitmap, StartMenuAction.ABOUT.rectArea.left, StartMenuAction.ABOUT.rectArea.top, null);
		canvas.drawBitmap(buttonBitmap, StartMenuAction.BUY.rectArea.left, StartMenuAction.BUY.rectArea.top, null);

		// Puis on affiche le bouton cliqué par dessus, c'est pas optimal, mais bon ca marche
		if (actionDown != null && !actionDown.equals(StartMenuAction.SOUND) && !actionDown.equals(StartMenuAction.STAR)) {
			canvas.drawBitmap(buttonClickedBitmap, actionDown.rectArea.left, actionDown.rectArea.top, null);
		}
		// Si on a cliqué sur l'étoile on affiche sa version mise en évidence
		else if (StartMenuAction.STAR.equals(actionDown)) {
			canvas.drawBitmap(starClickedBitmap, actionDown.rectArea.left, actionDown.rectArea.top, null);
		}

		// Puis on place le texte centré a l'endroit du bouton présumé, en cliquant on aura le même dessin avec une petite mise en forme en plus
		canvas.drawText(btnPlayText, StartMenuAction.PLAY.rectArea.centerX(), StartMenuAction.PLAY.rectArea.top + Tools.dipToPixel(35f), paintMenuText);
		// C'est une bidouille tout bête, mais ca aligne bien le texte et ca rajoute de la symétrie entre les 2 boutons
		canvas.drawText(btnScoresText, StartMenuAction.SCORES.rectArea.centerX() + Tools.dipToPixel(5f), StartMenuAction.SCORES.rectArea.top
				+ Tools.dipToPixel(35f), paintMenuText);
		canvas.drawText(btnAboutText, StartMenuAction.ABOUT.rectArea.centerX(), StartMenuAction.ABOUT.rectArea.top + Tools.dipToPixel(35f),
				paintMenuText);
		canvas.drawText(btnBuyText, StartMenuAction.BUY.rectArea.centerX(), StartMenuAction.BUY.rectArea.top + Tools.dipToPixel(35f), paintMenuText);
	}

	public void recycleBitmaps() {
		// On libère les ressources liées aux images
		background.recycle();
		logoBitmap.recycle();
		buttonBitmap.recycle();
		buttonClickedBitmap.recycle();
		soundOffBitmap.recycle();
		soundOnBitmap.recycle();
		soundDisplayedBitmap.recycle();
		buttonRoundBitmap.recycle();
		starBitmap.recycle();
		starClickedBitmap.recycle();
	}

	public void loadBitmaps() {
		// Each image is decoded only if it is missing or was freed by recycleBitmaps. This lets
		// the pair be called repeatedly around the activity lifecycle.
		if (background == null || background.isRecycled()) {
			background = BitmapFactory.decodeResource(getResources(), R.drawable.wall_bckg);
		}
		if (logoBitmap == null || logoBitmap.isRecycled()) {
			logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		}
		if (soundOffBitmap == null || soundOffBitmap.isRecycled()) {
			soundOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);
		}
		if (soundOnBitmap == null || soundOnBitmap.isRecycled()) {
			soundOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on);
		}
		if (buttonRoundBitmap == null || buttonRoundBitmap.isRecycled()) {
			buttonRoundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_button_round);
		}
		if (buttonBitmap == null || buttonBitmap.isRecycled()) {
			buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_button);
		}
		if (buttonClickedBitmap == null || buttonClickedBitmap.isRecycled()) {
			buttonClickedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_button_clicked);
		}
		if (starBitmap == null || starBitmap.isRecycled()) {
			starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_star);
		}
		if (starClickedBitmap == null || starClickedBitmap.isRecycled()) {
			starClickedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_star_clicked);
		}

		// On détermine l'image du bouton Son selon l'état du son
		if (activity.isSoundOn()) {
			soundDisplayedBitmap = soundOnBitmap;
		} else {
			soundDisplayedBitmap = soundOffBitmap;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Récupère les coordonnées du toucher
			int X = (int) event.getX();
			int Y = (int) event.getY();

			// getAction returns null when the touch is outside every button. In that case the
			// previous redraw state is left as is.
			actionDown = menu.getAction(X, Y);

			if (actionDown != null) {
				// Si on a cliqué sur l'étoile mais qu'il n'y a pas encore de classement pas la peine de peindre l'étoile on le fera pas.
				if (StartMenuAction.STAR.equals(actionDown) && "".equals(rankingText)) {
					actionDown = null;
				}

				invalidate();
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Remet à zéro le bouton cliqué, on peut aussi vérifier qu'il s'agit du même bouton mais on va pas chercher midi a quatorze heures
			if (actionDown != null) {
				actionDown = null;
				invalidate();
			}

			// Récupère les coordonnées de l'evt
			int X = (int) event.getX();
			int Y = (int) event.getY();

			// Recherche si On a appuis sur un bouton
			StartMenuAction action = menu.getAction(X, Y);

			if (action != null) {
				switch (action) {
				case PLAY:
					Intent intentLevel = new Intent(getContext(), LevelActivity.class);
					// Every screen is started with request code 0, so results cannot be told apart
					// by code.
					activity.startActivityForResult(intentLevel, 0);
					break;

				case SCORES:
					Intent intentScore = new Intent(getContext(), ScoresTabActivity.class);
					activity.startActivityForResult(intentScore, 0);
					break;

				case ABOUT:
					Intent intentInfo = new Intent(getContext(), AboutActivity.class);
					activity.startActivityForResult(intentInfo, 0);
					break;

				case BUY:
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

					dialogBuilder.setTitle(getResources().getString(R.string.full_version));
					dialogBuilder.setMessage(getResources().getString(R.string.full_version_mge));
					dialogBuilder.setPositiveButton(getResources().getString(R.string.but_buy), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							Uri uri = Uri.parse(Constants.MARKET_URL);
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(goToMarket);
						}
					});
					dialogBuilder.setNegativeButton(getResources().getString(R.string.but_no_thanks), null);
					dialogBuilder.show();
					break;

				case SOUND:
					if (activity.isSoundOn()) {
						// Mets a jour l'image
						soundDisplayedBitmap = soundOffBitmap;

						// Stop la musique
						activity.stopMusic();
					} else {
						// Mets a jour l'image
						soundDisplayedBitmap = soundOnBitmap;

						// Joue la musique
						activity.startMusic();
					}

					// Sauvegarde
					activity.saveMusicOption(activity.isSoundOn());
					break;

				case STAR:
					// The check is repeated here because the press-time check does not cover a
					// release that lands on the star.
					if (!"".equals(rankingText)) {
						// Ouvre la fenêtre de tableau des scores, sur la liste des scores directement
						Intent intentScores = new Intent(getContext(), ScoresTabActivity.class);
						intentScores.putExtra(Constants.TAB_TO_SHOW, 1);
						activity.startActivityForResult(intentScores, 0);
					}
					break;
				default:
					break;
				}
			}
		}
		// Always consuming the event keeps ACTION_UP coming to this view after ACTION_DOWN.
		return true;
	}

	public void setRankingText(String text) {
		rankingText = text;
	}
}
