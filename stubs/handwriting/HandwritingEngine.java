/*
 * Stand-in for the handwriting recognition engine, a native library in the shipped app that can't
 * be had here. It does the engine's bookkeeping for real: per language, in the folder it is given,
 * it keeps the user dictionary, the autocorrector word list, the learner and the letter-shape
 * states, and applies them with the flags and the mode to what it recognizes. The recognition
 * itself is plain: each stroke is read as one character by its shape (a dot, a flat line, an
 * upright line, a closed loop, anything else); a stroke far to the right of the one before, or back
 * at its left, starts a new word; the alternatives are the word in other case and as digits,
 * weighted. It has no main dictionary: its known words are the user dictionary's.
 */
package handwriting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HandwritingEngine {

	public static final int FLAG_SEPARATE_LETTERS = 1;
	public static final int FLAG_USER_DICTIONARY = 2;
	public static final int FLAG_ONLY_DICTIONARY = 8;
	public static final int FLAG_SINGLE_WORD = 32;
	public static final int FLAG_LEARNER = 256;
	public static final int FLAG_CORRECTOR = 512;

	public static final int MODE_MIXED = 0;
	public static final int MODE_UPPER = 1;
	public static final int MODE_NUMBERS = 2;
	public static final int MODE_INTERNET = 3;

	/** Separates the items of a spell-check list. */
	public static final char ALT_SEPARATOR = 1;
	/** Stands for a word that can't be read. */
	public static final String ERROR_WORD = "<--->";

	/** Word-list flag bits. */
	public static final int PAIR_IGNORE_CASE = 0x01;
	public static final int PAIR_ALWAYS_REPLACE = 0x02;
	public static final int PAIR_DISABLED = 0x04;

	/** Shape groups shown for each case of a letter. */
	public static final int GROUPS_PER_CASE = 3;

	// The characters each stroke class reads as: dot, flat line, upright line, closed loop, other.
	private static final String LETTERS = "itlos";
	private static final String DIGITS = ".-102";
	private static final String INTERNET = "._lo@";
	private static final int MAX_ALTERNATIVES = 10;
	private static final float DOT_SIZE = 8f;
	private static final float MIN_WORD_GAP = 30f;

	private static final String BASE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final Map<String, String> EXTRA_LETTERS = new LinkedHashMap<String, String>();

	static {
		EXTRA_LETTERS.put("de", "ÄÖÜ");
		EXTRA_LETTERS.put("fr", "ÀÂÇÉÈÊËÎÏÔÙÛ");
		EXTRA_LETTERS.put("es", "ÁÉÍÑÓÚÜ");
		EXTRA_LETTERS.put("it", "ÀÈÉÌÒÙ");
		EXTRA_LETTERS.put("sv", "ÅÄÖ");
		EXTRA_LETTERS.put("nb", "ÆØÅ");
		EXTRA_LETTERS.put("da", "ÆØÅ");
		EXTRA_LETTERS.put("pt", "ÀÁÂÃÇÉÊÍÓÔÕÚ");
		EXTRA_LETTERS.put("fi", "ÅÄÖ");
	}

	/** Receives the laid-out shapes of a letter, in the order the calls are made. */
	public interface LetterShapeBuilder {
		void beginLetterGroupCollections(String title);
		void beginLetterGroup(int groupId, int state, float left, float top, float right, float bottom);
		void beginLetter();
		void beginStroke();
		void add(float x, float y);
		void endStroke();
		void endLetter();
		void endLetterGroup();
		void endLetterGroupCollections();
	}

	private final File folder;
	private final String language;
	private final String alphabet;
	private int flags;
	private int mode;

	private final List<float[]> strokes = new ArrayList<float[]>();
	private final List<List<String>> resultWords = new ArrayList<List<String>>();
	private final List<List<Integer>> resultWeights = new ArrayList<List<Integer>>();

	private final List<String> userWords = new ArrayList<String>();
	private final List<String[]> wordList = new ArrayList<String[]>();
	private final Map<String, String> learner = new LinkedHashMap<String, String>();

	private byte[] shapeStates;
	/** The groups of the letter laid out last: state index, left, top, right, bottom, selected. */
	private final List<List<float[]>> shownGroups = new ArrayList<List<float[]>>();

	/**
	 * Loads what was saved for the language in the folder.
	 */
	public HandwritingEngine(File folder, String language, int flags, int mode) {
		this.folder = folder;
		this.language = language;
		this.flags = flags;
		this.mode = mode;
		String extra = EXTRA_LETTERS.get(language.length() > 2 ? language.substring(0, 2) : language);
		this.alphabet = BASE_ALPHABET + (extra == null ? "" : extra);
		this.shapeStates = new byte[alphabet.length() * 2 * GROUPS_PER_CASE];
		for (String line : savedLines(file("userdict.txt"))) {
			addWord(line);
		}
		for (String line : savedLines(file("wordlist.csv"))) {
			addPairLine(line);
		}
		for (String line : savedLines(file("learner.txt"))) {
			String[] pair = line.split("\t");
			if (pair.length == 2) {
				learner.put(pair[0], pair[1]);
			}
		}
		byte[] saved = readBytes(file("shapes.dat"));
		if (saved != null && saved.length == shapeStates.length) {
			shapeStates = saved;
		}
	}

	public String getDictionaryName() {
		return file("userdict.txt").getName();
	}

	public synchronized int getFlags() {
		return flags;
	}

	public synchronized void setFlags(int flags) {
		this.flags = flags;
	}

	public synchronized int getMode() {
		return mode;
	}

	public synchronized void setMode(int mode) {
		this.mode = mode;
	}

	// ---------------------------------------------------------------- ink and recognition

	/**
	 * Adds a stroke given as x0, y0, x1, y1, ...; returns the number of strokes.
	 */
	public synchronized int addStroke(float[] points) {
		if (points != null && points.length >= 2) {
			strokes.add(points.clone());
		}
		return strokes.size();
	}

	public synchronized int getStrokeCount() {
		return strokes.size();
	}

	public synchronized boolean deleteLastStroke() {
		if (strokes.isEmpty()) {
			return false;
		}
		strokes.remove(strokes.size() - 1);
		return true;
	}

	public synchronized void clearInk() {
		strokes.clear();
		resultWords.clear();
		resultWeights.clear();
	}

	/**
	 * Recognizes the strokes: fills the result table (a column a word, a row an alternative) and
	 * returns the best row of each column joined by spaces.
	 */
	public synchronized String recognize() {
		resultWords.clear();
		resultWeights.clear();
		StringBuilder text = new StringBuilder();
		for (String classes : splitWords()) {
			List<String> rows = new ArrayList<String>();
			List<Integer> weights = new ArrayList<Integer>();
			readWord(classes, rows, weights);
			resultWords.add(rows);
			resultWeights.add(weights);
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(rows.get(0));
		}
		return text.toString();
	}

	public synchronized int getColumnCount() {
		return resultWords.size();
	}

	public synchronized int getRowCount(int column) {
		return column >= 0 && column < resultWords.size() ? resultWords.get(column).size() : 0;
	}

	public synchronized String getWord(int column, int row) {
		return row >= 0 && row < getRowCount(column) ? resultWords.get(column).get(row) : null;
	}

	public synchronized int getWeight(int column, int row) {
		return row >= 0 && row < getRowCount(column) ? resultWeights.get(column).get(row) : 0;
	}

	/** Each word as the string of its strokes' classes (indexes into LETTERS). */
	private List<String> splitWords() {
		List<String> words = new ArrayList<String>();
		float totalHeight = 0;
		for (float[] stroke : strokes) {
			float[] box = bounds(stroke);
			totalHeight += box[3] - box[1];
		}
		float gap = Math.max(MIN_WORD_GAP, strokes.isEmpty() ? 0 : totalHeight / strokes.size());
		if ((flags & FLAG_SEPARATE_LETTERS) != 0) {
			// letters written apart on purpose are not taken for words
			gap *= 2;
		}
		StringBuilder word = new StringBuilder();
		float[] previous = null;
		for (float[] stroke : strokes) {
			float[] box = bounds(stroke);
			boolean newWord = previous != null && (flags & FLAG_SINGLE_WORD) == 0
					&& (box[0] > previous[2] + gap || box[2] < previous[0] - gap);
			if (newWord) {
				words.add(word.toString());
				word.setLength(0);
			}
			word.append((char) ('0' + classify(stroke, box)));
			previous = box;
		}
		if (word.length() > 0) {
			words.add(word.toString());
		}
		return words;
	}

	/** 0 dot, 1 flat line, 2 upright line, 3 closed loop, 4 anything else. */
	private static int classify(float[] stroke, float[] box) {
		float width = box[2] - box[0];
		float height = box[3] - box[1];
		float size = Math.max(width, height);
		if (size < DOT_SIZE) {
			return 0;
		}
		if (width > 2 * height) {
			return 1;
		}
		if (height > 2 * width) {
			return 2;
		}
		float length = 0;
		for (int i = 2; i + 1 < stroke.length; i += 2) {
			length += distance(stroke[i - 2], stroke[i - 1], stroke[i], stroke[i + 1]);
		}
		float ends = distance(stroke[0], stroke[1], stroke[stroke.length - 2], stroke[stroke.length - 1]);
		return ends < size / 3 && length > 2 * size ? 3 : 4;
	}

	private void readWord(String classes, List<String> rows, List<Integer> weights) {
		String letters = spell(classes, LETTERS);
		List<String> candidates = new ArrayList<String>();
		switch (mode) {
			case MODE_UPPER:
				candidates.add(letters.toUpperCase(Locale.ROOT));
				candidates.add(letters);
				candidates.add(spell(classes, DIGITS));
				break;
			case MODE_NUMBERS:
				candidates.add(spell(classes, DIGITS));
				candidates.add(letters);
				break;
			case MODE_INTERNET:
				candidates.add(spell(classes, INTERNET));
				candidates.add(letters);
				candidates.add(spell(classes, DIGITS));
				break;
			default:
				candidates.add(letters);
				candidates.add(letters.substring(0, 1).toUpperCase(Locale.ROOT) + letters.substring(1));
				candidates.add(letters.toUpperCase(Locale.ROOT));
				candidates.add(spell(classes, DIGITS));
				break;
		}
		int weight = 100;
		for (String candidate : candidates) {
			if (!rows.contains(candidate)) {
				rows.add(candidate);
				weights.add(weight);
				weight -= 10;
			}
		}
		if ((flags & FLAG_USER_DICTIONARY) != 0) {
			for (int i = 0; i < rows.size(); i++) {
				String known = findUserWord(rows.get(i));
				if (known != null) {
					putFirst(rows, weights, known);
					break;
				}
			}
		}
		if ((flags & FLAG_ONLY_DICTIONARY) != 0) {
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (!isDictionaryWord(rows.get(i), FLAG_USER_DICTIONARY)) {
					rows.remove(i);
					weights.remove(i);
				}
			}
			if (rows.isEmpty()) {
				rows.add(ERROR_WORD);
				weights.add(0);
			}
		}
		String best = rows.get(0);
		if ((flags & FLAG_LEARNER) != 0) {
			for (Map.Entry<String, String> learned : learner.entrySet()) {
				if (learned.getKey().equalsIgnoreCase(best)) {
					putFirst(rows, weights, learned.getValue());
					best = learned.getValue();
					break;
				}
			}
		}
		if ((flags & FLAG_CORRECTOR) != 0) {
			for (String[] pair : wordList) {
				int pairFlags = Integer.parseInt(pair[2]);
				boolean match = (pairFlags & PAIR_IGNORE_CASE) != 0 ? pair[0].equalsIgnoreCase(best) : pair[0].equals(best);
				if (match && (pairFlags & PAIR_DISABLED) == 0
						&& ((pairFlags & PAIR_ALWAYS_REPLACE) != 0 || !isDictionaryWord(best, flags))) {
					putFirst(rows, weights, pair[1]);
					break;
				}
			}
		}
	}

	private static String spell(String classes, String table) {
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < classes.length(); i++) {
			word.append(table.charAt(classes.charAt(i) - '0'));
		}
		return word.toString();
	}

	/** Moves or inserts the word at the top, weighing a little more than the top before. */
	private static void putFirst(List<String> rows, List<Integer> weights, String word) {
		int top = weights.get(0) + 1;
		int index = rows.indexOf(word);
		if (index >= 0) {
			rows.remove(index);
			weights.remove(index);
		}
		rows.add(0, word);
		weights.add(0, top);
	}

	private static float[] bounds(float[] stroke) {
		float[] box = new float[] { stroke[0], stroke[1], stroke[0], stroke[1] };
		for (int i = 0; i + 1 < stroke.length; i += 2) {
			box[0] = Math.min(box[0], stroke[i]);
			box[1] = Math.min(box[1], stroke[i + 1]);
			box[2] = Math.max(box[2], stroke[i]);
			box[3] = Math.max(box[3], stroke[i + 1]);
		}
		return box;
	}

	private static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	// ---------------------------------------------------------------- spelling

	/**
	 * A word is known when the user dictionary is on in the flags and holds it, in any case.
	 */
	public synchronized boolean isDictionaryWord(String word, int flags) {
		return (flags & FLAG_USER_DICTIONARY) != 0 && findUserWord(word) != null;
	}

	/**
	 * The word, then the user words one edit away from it (and, with completions, those that begin
	 * with it), then the word again, separated by ALT_SEPARATOR.
	 */
	public synchronized String spellCheck(String word, boolean completions) {
		String lower = word.toLowerCase(Locale.ROOT);
		StringBuilder list = new StringBuilder(word);
		int count = 0;
		for (String candidate : userWords) {
			String candidateLower = candidate.toLowerCase(Locale.ROOT);
			if (count < MAX_ALTERNATIVES && !candidateLower.equals(lower)
					&& (withinOneEdit(lower, candidateLower) || completions && candidateLower.startsWith(lower))) {
				list.append(ALT_SEPARATOR).append(candidate);
				count++;
			}
		}
		return list.append(ALT_SEPARATOR).append(word).toString();
	}

	/**
	 * Orders the alternatives of a spell-check list by their closeness to its first item (then by
	 * length) and drops repeats; the first and last items stay where they are.
	 */
	public String analyze(String list) {
		String[] items = list.split(String.valueOf(ALT_SEPARATOR), -1);
		if (items.length < 3) {
			return list;
		}
		final String word = items[0].toLowerCase(Locale.ROOT);
		List<String> alternatives = new ArrayList<String>();
		for (int i = 1; i < items.length - 1; i++) {
			if (!alternatives.contains(items[i])) {
				alternatives.add(items[i]);
			}
		}
		java.util.Collections.sort(alternatives, new java.util.Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				int lhsNear = withinOneEdit(word, lhs.toLowerCase(Locale.ROOT)) ? 0 : 1;
				int rhsNear = withinOneEdit(word, rhs.toLowerCase(Locale.ROOT)) ? 0 : 1;
				return lhsNear != rhsNear ? lhsNear - rhsNear : lhs.length() - rhs.length();
			}
		});
		StringBuilder result = new StringBuilder(items[0]);
		for (String alternative : alternatives) {
			result.append(ALT_SEPARATOR).append(alternative);
		}
		return result.append(ALT_SEPARATOR).append(items[items.length - 1]).toString();
	}

	/**
	 * The lower-case form of the word, or null when the word is in lower case already.
	 */
	public String ensureLowerCase(String word) {
		String lower = word.toLowerCase(Locale.ROOT);
		return lower.equals(word) ? null : lower;
	}

	private static boolean withinOneEdit(String a, String b) {
		if (a.equals(b) || Math.abs(a.length() - b.length()) > 1) {
			return a.equals(b);
		}
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
			i++;
		}
		return a.substring(i + (a.length() >= b.length() ? 1 : 0)).equals(b.substring(i + (b.length() >= a.length() ? 1 : 0)));
	}

	private String findUserWord(String word) {
		for (String userWord : userWords) {
			if (userWord.equalsIgnoreCase(word)) {
				return userWord;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- user dictionary

	public synchronized void newDictionary() {
		userWords.clear();
	}

	public synchronized boolean addWord(String word) {
		String trimmed = word.trim();
		if (trimmed.length() == 0 || userWords.contains(trimmed)) {
			return false;
		}
		userWords.add(trimmed);
		return true;
	}

	public synchronized List<String> getUserWords() {
		return new ArrayList<String>(userWords);
	}

	public synchronized boolean saveDictionary() {
		return writeLines(file("userdict.txt"), userWords);
	}

	public synchronized boolean resetDictionary() {
		userWords.clear();
		return saveDictionary();
	}

	/** Adds the words of a file, a word a line, to those there are. */
	public synchronized boolean importDictionary(String path) {
		List<String> lines = readLines(new File(path));
		if (lines == null) {
			return false;
		}
		for (String line : lines) {
			addWord(line);
		}
		return true;
	}

	public synchronized boolean exportDictionary(String path) {
		return writeLines(new File(path), userWords);
	}

	// ---------------------------------------------------------------- word list

	/** Adds a pair, or replaces the pair with the same first word. */
	public synchronized void addWordPair(String from, String to, int pairFlags) {
		if (from == null || to == null || from.trim().length() == 0 || to.trim().length() == 0) {
			return;
		}
		String[] pair = new String[] { from.trim(), to.trim(), String.valueOf(pairFlags) };
		for (int i = 0; i < wordList.size(); i++) {
			if (wordList.get(i)[0].equals(pair[0])) {
				wordList.set(i, pair);
				return;
			}
		}
		wordList.add(pair);
	}

	/** The pairs as from, to and flags. */
	public synchronized List<String[]> getWordList() {
		List<String[]> copy = new ArrayList<String[]>();
		for (String[] pair : wordList) {
			copy.add(pair.clone());
		}
		return copy;
	}

	public synchronized void clearWordList() {
		wordList.clear();
	}

	public synchronized boolean saveWordList() {
		return writeLines(file("wordlist.csv"), pairLines());
	}

	public synchronized boolean resetWordList() {
		wordList.clear();
		return saveWordList();
	}

	/** Adds the pairs of a CSV file, "from,to,flags" a line. */
	public synchronized boolean importWordList(String path) {
		List<String> lines = readLines(new File(path));
		if (lines == null) {
			return false;
		}
		for (String line : lines) {
			addPairLine(line);
		}
		return true;
	}

	public synchronized boolean exportWordList(String path) {
		return writeLines(new File(path), pairLines());
	}

	private void addPairLine(String line) {
		String[] fields = line.split(",");
		if (fields.length >= 2) {
			int pairFlags = 0;
			try {
				pairFlags = fields.length > 2 ? Integer.parseInt(fields[2].trim()) : 0;
			} catch (NumberFormatException e) {
				// a pair with unreadable flags keeps none
			}
			addWordPair(fields[0], fields[1], pairFlags);
		}
	}

	private List<String> pairLines() {
		List<String> lines = new ArrayList<String>();
		for (String[] pair : wordList) {
			lines.add(pair[0] + "," + pair[1] + "," + pair[2]);
		}
		return lines;
	}

	// ---------------------------------------------------------------- learner

	public synchronized void learn(String from, String to) {
		if (from != null && to != null && from.trim().length() > 0 && !from.equals(to)) {
			learner.put(from.trim(), to.trim());
		}
	}

	public synchronized boolean saveLearner() {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, String> learned : learner.entrySet()) {
			lines.add(learned.getKey() + "\t" + learned.getValue());
		}
		return writeLines(file("learner.txt"), lines);
	}

	public synchronized boolean resetLearner() {
		learner.clear();
		return saveLearner();
	}

	// ---------------------------------------------------------------- letter shapes

	/** A byte a group: every letter of the alphabet in order, upper case groups then lower case. */
	public synchronized byte[] getShapeStates() {
		return shapeStates.clone();
	}

	/** Takes states saved elsewhere; states of another length are not this language's. */
	public synchronized boolean setShapeStates(byte[] states) {
		if (states == null || states.length != shapeStates.length) {
			return false;
		}
		shapeStates = states.clone();
		return true;
	}

	public synchronized boolean saveShapes() {
		try {
			FileOutputStream out = new FileOutputStream(file("shapes.dat"));
			try {
				out.write(shapeStates);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized boolean resetShapes() {
		shapeStates = new byte[shapeStates.length];
		shownGroups.clear();
		return saveShapes();
	}

	/**
	 * Lays out the shapes of the letter within width x height: a collection for its upper and its
	 * lower case, each a row of GROUPS_PER_CASE groups with their states. The shapes are plain
	 * placeholders drawn from each group's rectangle.
	 */
	public synchronized void getLetterShape(char letter, float width, float height, LetterShapeBuilder builder) {
		shownGroups.clear();
		int letterIndex = alphabet.indexOf(Character.toUpperCase(letter));
		float margin = 10;
		float groupWidth = Math.max(20, (width - margin * (GROUPS_PER_CASE + 1)) / GROUPS_PER_CASE);
		float groupHeight = Math.max(20, Math.min(groupWidth, (height - 130 - 60 - margin) / 2));
		String[] titles = new String[] { String.valueOf(Character.toUpperCase(letter)), String.valueOf(Character.toLowerCase(letter)) };
		for (int shapeCase = 0; shapeCase < 2; shapeCase++) {
			List<float[]> groups = new ArrayList<float[]>();
			float top = 130 + shapeCase * (groupHeight + 60);
			builder.beginLetterGroupCollections(titles[shapeCase]);
			for (int group = 0; group < GROUPS_PER_CASE; group++) {
				int index = letterIndex < 0 ? -1 : (letterIndex * 2 + shapeCase) * GROUPS_PER_CASE + group;
				float left = margin + group * (groupWidth + margin);
				float[] rect = new float[] { index, left, top, left + groupWidth, top + groupHeight, 0 };
				groups.add(rect);
				builder.beginLetterGroup(group, index < 0 ? 0 : shapeStates[index], rect[1], rect[2], rect[3], rect[4]);
				builder.beginLetter();
				// the lower case shape sits in the lower part of its group
				addPlaceholderStrokes(builder, group, rect[1] + 8, rect[2] + 8 + (shapeCase == 1 ? groupHeight / 3 : 0), rect[3] - 8, rect[4] - 8);
				builder.endLetter();
				builder.endLetterGroup();
			}
			builder.endLetterGroupCollections();
			shownGroups.add(groups);
		}
	}

	private static void addPlaceholderStrokes(LetterShapeBuilder builder, int group, float left, float top, float right, float bottom) {
		float centerX = (left + right) / 2;
		float centerY = (top + bottom) / 2;
		builder.beginStroke();
		if (group == 0) {
			for (int i = 0; i <= 16; i++) {
				double angle = Math.PI * 2 * i / 16;
				builder.add(centerX + (float) Math.cos(angle) * (right - left) / 3, centerY + (float) Math.sin(angle) * (bottom - top) / 2);
			}
		} else if (group == 1) {
			builder.add(centerX, top);
			builder.add(centerX, bottom);
			builder.endStroke();
			builder.beginStroke();
			builder.add(left + (right - left) / 4, centerY);
			builder.add(right - (right - left) / 4, centerY);
		} else {
			builder.add(left + (right - left) / 4, bottom);
			builder.add(left + (right - left) * 3 / 8, top);
			builder.add(centerX, bottom);
			builder.add(right - (right - left) * 3 / 8, top);
			builder.add(right - (right - left) / 4, bottom);
		}
		builder.endStroke();
	}

	/**
	 * Selects the group under the point in each shown collection and deselects the others. A group
	 * touched again while selected moves on to its next state (0, 1, 2, 0), but the last group at
	 * state 0 of a collection stays at 0.
	 */
	public synchronized void touchGroup(float x, float y) {
		for (List<float[]> groups : shownGroups) {
			int disabled = 0;
			for (float[] group : groups) {
				if (group[0] >= 0 && shapeStates[(int) group[0]] > 0) {
					disabled++;
				}
			}
			for (float[] group : groups) {
				boolean touched = x >= group[1] && x < group[3] && y >= group[2] && y < group[4];
				int index = (int) group[0];
				if (touched && group[5] != 0 && index >= 0
						&& (shapeStates[index] > 0 || groups.size() > 1 && groups.size() - disabled > 1)) {
					shapeStates[index] = (byte) (shapeStates[index] < 2 ? shapeStates[index] + 1 : 0);
				}
				group[5] = touched ? 1 : 0;
			}
		}
	}

	// ---------------------------------------------------------------- files

	private File file(String name) {
		return new File(folder, language + "_" + name);
	}

	private static List<String> readLines(File file) {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0) {
						lines.add(line.trim());
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
		return lines;
	}

	/** The engine's own files: one not written yet reads as empty. */
	private static List<String> savedLines(File file) {
		List<String> lines = readLines(file);
		return lines == null ? new ArrayList<String>() : lines;
	}

	private static byte[] readBytes(File file) {
		if (!file.exists()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				while (read < data.length) {
					int count = in.read(data, read, data.length - read);
					if (count < 0) {
						return null;
					}
					read += count;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return data;
	}

	private static boolean writeLines(File file, List<String> lines) {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				for (String line : lines) {
					writer.write(line);
					writer.write('\n');
				}
			} finally {
				writer.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
