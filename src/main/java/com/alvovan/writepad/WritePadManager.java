package com.alvovan.writepad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvovan.writepad.preference.WritePadFlagManager;
import com.alvovan.writepad.preference.lettershapes.LetterManager;


import handwriting.HandwritingEngine;

/**
 * Static face of the handwriting recognizer: the language in use, the ink and its results, the
 * user dictionary, the autocorrector word list, the learner and the letter shapes. Enumerated
 * entries reach their listener on the main thread, after the enumerating call has returned.
 */
public class WritePadManager {

	public enum Language {
		en, en_uk, de, fr, es, it, sv, nb, nl, da, pt_BR, pt_PT, fi
	}

	/**
	 * Name of the dictionary in use, shown in the support mail.
	 */
	public static String dictFileName = "";

	private static HandwritingEngine engine;
	private static Language language = Language.en;
	private static Context appContext;

	private static WritePadAPI.OnUserDictionaryListener onUserDictionaryListener;
	private static WritePadAPI.OnAutocorrectorListener onAutocorrectorListener;
	private static WritePadAPI.OnShortHandDeleteListener onShortHandDeleteListener;

	/**
	 * Loads the recognizer for the stored language on the first call; later calls keep it.
	 */
	public static void recoInit(Context context) {
		if (engine == null) {
			appContext = context.getApplicationContext();
			load(getLangByString(MainSettings.getLanguage(context)));
		}
	}

	/**
	 * Switches the recognizer to the named language, with its own words and shapes.
	 */
	public static void setLanguage(String name, Context context) {
		appContext = context.getApplicationContext();
		Language lang = getLangByString(name);
		if (engine == null || lang != language) {
			load(lang);
		}
	}

	private static void load(Language lang) {
		// flags and mode are settings of the recognizer, not of a language
		int flags = engine == null ? 0 : engine.getFlags();
		int mode = engine == null ? 0 : engine.getMode();
		language = lang;
		engine = new HandwritingEngine(appContext.getFilesDir(), lang.name(), flags, mode);
		dictFileName = engine.getDictionaryName();
	}

	/**
	 * The language of that name in any case, en for an unknown one, the language in use for null.
	 */
	public static Language getLangByString(String name) {
		if (name == null) {
			return language;
		}
		for (Language lang : Language.values()) {
			if (lang.name().equalsIgnoreCase(name)) {
				return lang;
			}
		}
		return Language.en;
	}

	public static Language getLanguage() {
		return language;
	}

	public static String getLanguageShortName() {
		return language.name();
	}

	// ------------------------------------------------------------------ flags and mode

	public static int recoGetFlags() {
		return engine.getFlags();
	}

	public static void recoSetFlags(int flags) {
		engine.setFlags(flags);
	}

	public static int recoGetMode() {
		return engine.getMode();
	}

	public static void recoSetMode(int mode) {
		engine.setMode(mode);
	}

	// ------------------------------------------------------------------ ink and results

	/**
	 * Adds a stroke given as x0, y0, x1, y1, ... and returns the number of strokes.
	 */
	public static int recoAddStroke(float[] points) {
		return engine.addStroke(points);
	}

	/**
	 * Recognizes the strokes and returns the text, words separated by spaces.
	 */
	public static String recoRecognize() {
		return engine.recognize();
	}

	public static void recoResetInk() {
		engine.clearInk();
	}

	public static int recoStrokeCount() {
		return engine.getStrokeCount();
	}

	public static boolean recoDeleteLastStroke() {
		return engine.deleteLastStroke();
	}

	public static int recoResultColumnCount() {
		return engine.getColumnCount();
	}

	public static int recoResultRowCount(int column) {
		return engine.getRowCount(column);
	}

	public static String recoResultWord(int column, int row) {
		return engine.getWord(column, row);
	}

	public static String getRecognizedWord(int column, int row) {
		return engine.getWord(column, row);
	}

	public static int getResultWeight(int column, int row) {
		return engine.getWeight(column, row);
	}

	// ------------------------------------------------------------------ spelling

	public static boolean isDictionaryWord(String word, int flags) {
		return engine.isDictionaryWord(word, flags);
	}

	public static String spellCheckWord(String word, boolean completions) {
		return engine.spellCheck(word, completions);
	}

	public static String analyzeWord(String wordList) {
		return engine.analyze(wordList);
	}

	public static String wordEnsureLowerCase(String word) {
		return engine.ensureLowerCase(word);
	}

	// ------------------------------------------------------------------ user dictionary

	public static void recoNewDict() {
		engine.newDictionary();
	}

	public static boolean recoAddWord(String word) {
		return engine.addWord(word);
	}

	public static boolean saveUserDict() {
		return engine.saveDictionary();
	}

	public static boolean recoResetUserDict() {
		return engine.resetDictionary();
	}

	public static void setOnUserDictionaryListener(WritePadAPI.OnUserDictionaryListener listener) {
		onUserDictionaryListener = listener;
	}

	/**
	 * Hands every user dictionary word, in stored order, to the listener set now.
	 */
	public static void getEnumUserWordsList() {
		final WritePadAPI.OnUserDictionaryListener listener = onUserDictionaryListener;
		for (final String word : engine.getUserWords()) {
			post(new Runnable() {
				public void run() {
					if (listener != null) {
						listener.onWordAdded(word);
					}
				}
			});
		}
	}

	public static boolean importUserDictionary(String path) {
		return engine.importDictionary(path);
	}

	public static boolean exportUserDictionary(String path) {
		return engine.exportDictionary(path);
	}

	// ------------------------------------------------------------------ autocorrector word list

	/**
	 * Adds a pair to the word list, or replaces the pair of the same first word; save writes the
	 * list at once.
	 */
	public static void learnAutocorrectorWord(String wordFrom, String wordTo, int flags, boolean save) {
		engine.addWordPair(wordFrom, wordTo, flags);
		if (save) {
			engine.saveWordList();
		}
	}

	/**
	 * Empties the word list, so that the pairs learned next are all it holds.
	 */
	public static void recoResetResult() {
		engine.clearWordList();
	}

	public static boolean saveWordList() {
		return engine.saveWordList();
	}

	public static boolean resetAutocorrector() {
		return engine.resetWordList();
	}

	public static void setOnAutocorrectorWordListener(WritePadAPI.OnAutocorrectorListener listener) {
		onAutocorrectorListener = listener;
	}

	/**
	 * Hands every word pair, in stored order, to the listener set now.
	 */
	public static void getEnumWordList() {
		final WritePadAPI.OnAutocorrectorListener listener = onAutocorrectorListener;
		for (final String[] pair : engine.getWordList()) {
			post(new Runnable() {
				public void run() {
					if (listener != null) {
						listener.onWordPairAdded(pair[0], pair[1], Integer.parseInt(pair[2]));
					}
				}
			});
		}
	}

	public static boolean importWordList(String path) {
		return engine.importWordList(path);
	}

	public static boolean exportWordList(String path) {
		return engine.exportWordList(path);
	}

	// ------------------------------------------------------------------ learner

	public static void learnReplaceWord(String wordFrom, int weightFrom, String wordTo, int weightTo) {
		engine.learn(wordFrom, wordTo);
	}

	public static boolean recoSaveLearner() {
		return engine.saveLearner();
	}

	public static boolean recoResetLearner() {
		return engine.resetLearner();
	}

	/**
	 * Takes the user dictionary, the word list, the learner and the letter shapes of the language
	 * back to their start, then applies the flags of the settings again.
	 */
	public static void resetAll(Context context) {
		engine.resetDictionary();
		engine.resetWordList();
		engine.resetLearner();
		engine.resetShapes();
		MainSettings.setGroupStates(context, language, "");
		WritePadFlagManager.initialize(context);
	}

	// ------------------------------------------------------------------ shorthands

	public static void setOnShortHandDeleteListener(WritePadAPI.OnShortHandDeleteListener listener) {
		onShortHandDeleteListener = listener;
	}

	public static void onShortHandDeleted() {
		if (onShortHandDeleteListener != null) {
			onShortHandDeleteListener.onShortHandDelete();
		}
	}

	// ------------------------------------------------------------------ letter shapes

	/**
	 * Takes the shape states the settings keep for the language.
	 */
	public static void initLetterShapes() {
		engine.setShapeStates(MainSettings.getGroupStates(appContext, language));
	}

	public static LetterManager getLetterShape(String letter, int width, int height) {
		LetterManager letterManager = new LetterManager();
		engine.getLetterShape(letter.charAt(0), width, height, letterManager);
		return letterManager;
	}

	public static void touchGroupLetter(float x, float y) {
		engine.touchGroup(x, y);
	}

	public static byte[] getLetterGroupStates() {
		return engine.getShapeStates();
	}

	public static boolean saveShapes() {
		return engine.saveShapes();
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
