/*
 * Central constants shared across the app: preference keys and their defaults, result codes, sound
 * identifiers, score limits, intent parameter names and web addresses. Three score-server
 * addresses are built once, when the class is initialized, by scoreServer, which can redirect them
 * to another host through a JVM system property; the other addresses are fixed. Some keys, such as
 * the trick prefix and suffix, are joined with other values to form per-item keys.
 */
package com.lordalin.parkourlite.utils;

import com.lordalin.parkourlite.enums.GameCharacter;
import com.lordalin.parkourlite.enums.Level;

public class Constants {
	
	public static final String APP_MODE = "LITE";
	
	/**
	 * Result code that goes with ERROR and SCORE_NOT_IN_RANGE below; the three values 0, 1 and 2
	 * are distinct.
	 */
	public static final int SUCCESS = 0;	
	
	public static final String APK_WEB = "http://apk-site.example/";
	
	public static final String BEST_SCORE = "bestScore";
	public static final String GLOBAL_SCORE = "globalScore";

	public static final String VALID_COPY = "validated";

	public static final String INSTRUCTIONS_SCENARIO="instructionsScenario";

	public static final int ERROR = 1;
	public static final int SCORE_NOT_IN_RANGE = 2;
	
	public static final int SOUND_LOOP_INTRO = 12;
	public static final int SOUND_LOOP = 13;
	public static final int SOUND_ROLLING_MAN = 14;
	public static final int SOUND_WINDOW_CRASH = 15;
	public static final int SOUND_WALL_HIT_MAN = 16;
	public static final int SOUND_SCREAM = 17;
	public static final int SOUND_DOG_BARK = 18;
	public static final int FOOTSTEPS = 19;
	public static final int SOUND_AIRPLANE = 10;
	public static final int SOUND_YES_MAN=21;
	public static final int SOUND_SUPERNOVA=22;
	public static final int SOUND_COME_ON_MAN=20;
	
	public static final boolean DEFAULT_MUSIC = true;
	public static final boolean DEFAULT_EFFECTS = true;
	public static final boolean DEFAULT_SHOW_HELP = true;
	public static final boolean DEFAULT_LOCAL_SCORES_HELP = true;
	public static final boolean DEFAULT_MENU_TRACK = true;
	public static final String DEFAULT_LANG = "en";
	/**
	 * Not final, and computed from the Level enum when this class is initialized rather than being
	 * a compile-time constant.
	 */
	public static int LEVEL_ACHIEVED_DEFAULT = Level.STREET.getIndex();
	public static final boolean DEFAULT_VALID_COPY = false;
	
	public static final int MAX_ONLINE_SCORES = 5000;
	
	public static final String SHOW_LOCAL_SCORES_HELP = "localScoresHelp";
	
	public static final String PACKAGE = "com.lordalin.parkourlite.activities";

	public static final String MENU_TRACK = "menuMusic";
	public static final String MUSIC_KEY = "withMusic";
	public static final String EFFECTS_KEY = "withEffects";
	public static final String LANG_KEY = "langKey";
	public static final String SHOW_HELP_KEY = "showNewHelp";
	public static final String LEVEL_ACHIEVE_KEY = "levelAchieved";
	public static final String CURRENT_LEVEL_POINTS = "currentLevelPoints";

	public static final String SELECTED_SCORE_LEVEL = "selectedScoreLevel";
	public static final String DEFAULT_SCORE_LEVEL = "ALL";
	
	public static final String SCORES_CHECKED = "scoresChecked";

	public static final int MAX_SCORES = 20;

	public static final int PARKOUR_RESULT_OK = 20;
	
	public static final String TAB_TO_SHOW="tabToShow";
	public static final String INSTRUCTIONS_TAB_LAYOUT="instructionsTabLayout";
	
	/**
	 * JVM system property that, when set (e.g. to http://127.0.0.1:18765), replaces the scheme and
	 * host of the score server's addresses below.
	 */
	public static final String SCORE_SERVER_PROPERTY = "parkour.scoreServer";

	public static final String PARKOUR_WEB_URL ="http://game-studio.example/parkour";
	/**
	 * Built when the class is initialized, so the system property must be set before Constants is
	 * first used; setting it later leaves these three addresses unchanged.
	 */
	public static final String GET_SCORES_URL	= scoreServer("http://game-studio.example/get_scores.php");
	public static final String INSERT_SCORE_URL	= scoreServer("http://game-studio.example/insert_score.php");
	public static final String GET_USER_BEST_SCORE = scoreServer("http://game-studio.example/get_user_best_score.php");

	private static String scoreServer(String url) {
		String server = System.getProperty(SCORE_SERVER_PROPERTY);
		return server == null ? url : server + url.substring(url.indexOf('/', "http://".length()));
	}

	
	public static final String PARKOUR_FACEBOOK_URL="http://social.example/game-page";
	public static final String PARKOUR_TWITTER_URL="http://microblog.example/game-page";
	
	public static final String SELECTED_CHARACTER_NAME = "selectedCharacterName";
	public static final String SELECTED_CHARACTER_POS = "selectedCharacterPos";
	
	public static final GameCharacter DEFAULT_CHARATCER = GameCharacter.RYAN;
	public static final String CHARACTER_PARAM = "character";

	public static final int CLOSE_APP = 233321;
	
	public static final String MARKET_URL="market://search?q=pname:com.lordalin.parkour.activities";
	
	public static final String LAST_NAME="lastName";

	/**
	 * A per-trick preference key is this prefix, the trick's name and TRICK_DISCOVERED_TWO joined
	 * together.
	 */
	public static final String TRICK_DISCOVERED_ONE = "trick_";
	public static final String TRICK_DISCOVERED_TWO = "_discovered";
	
	public static final String SAVED_FPS_FACTOR = "FPSfactor";

	public static final String LEVEL_PARAM="level";
}
