/*
 * Runs the stroke-recognition input panel's toolbar and its strip of recognized text. Toolbar
 * buttons commit, delete, space or type a period through the owning InputPanel, and setText turns
 * the recognizer's columns of alternatives into ranked phrase suggestions for the candidates bar.
 * The touch listeners start auto-repeat runnables on the main Handler and cancel them on release,
 * and a java.util.Timer can schedule an automatic insert, which is posted back to that Handler.
 * The suggestions list, candidatesViewShown, selectedWordIndex, the static autocorrector flag and
 * the runtime learner map are shared by setText, the word-tap listener, replaceText and the commit
 * methods, so an index passed to replaceText refers to the list that one of them built last.
 */
package com.alvovan.writepad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvovan.writepad.dao.ShortHand;
import com.alvovan.writepad.preference.DialogHelper;
import com.alvovan.writepad.utils.VibratorManager;
import com.alvovan.writepad.widget.AlternativeLayout;
import com.alvovan.writepad.widget.WritePadKeyboardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the helper class, designed to help providing user interface elements, updated via Handler messages
 */
public class EditToolHolder implements WritePadAPI.OnUserDictionaryListener {

    /**
     * Shared empty string, used to clear the strip and the shorthand button and as the default
     * extra text in the commit methods.
     */
    private static final String EMPTY_TEXT = "";
    /**
     * Press-and-hold timing in milliseconds: the first repeat fires 500 after the press and later
     * ones every 50, so a held delete button removes about 20 symbols per second once the first
     * half second has passed.
     */
    private static final int AUTO_REPEATER_INIT_DELAY = 500;
    private static final int AUTO_REPEATER_DELAY = 50;
    /**
     * Limit on entries in _words; the phrase builder and generateWordList check it after each
     * addition and stop once the list reaches 18.
     */
    private static final int MAX_WORDS = 18;
    private static final int MAX_STRING_BUFFER = 512;
    /**
     * Separator between alternatives in the strings returned by the spell-check calls; it is
     * turned into a one-character string before splitting.
     */
    private static final char PM_ALTSEP = 1;
    /**
     * Maps a word position in the strip to a {original, replacement} pair, recorded when the user
     * picks a correction for a tapped word. The text proxy shows the replacement while the same
     * word stays at that position. The map is static, so every instance shares it.
     */
    private static final Map<Integer, String[]> runtimeLearner = new HashMap<Integer, String[]>();
    /**
     * Set when the user taps a word in the strip; replaceText then learns the chosen correction
     * instead of committing it, and setText reads the flag and then clears it.
     */
    private static boolean isAutocorrectorMode;
    /**
     * Cached view of the add button of the toolbar.
     */
    private final ImageButton addButton;
    /**
     * Cached view of the delete button of the toolbar.
     */
    private final ImageButton deleteButton;
    /**
     * Cached view of the space button of the toolbar.
     */
    private final ImageButton spaceButton;
    /**
     * Cached view of the Recognition Mode button of the toolbar.
     */
    private final ImageButton recognitionModeButton;
    /**
     * Cached view of the short hand button of the toolbar.
     */
    private final Button shortHandButton;
    /**
     * Cached view of the point button of the toolbar.
     */
    private final ImageButton pointButton;
    /**
     * Cached view of the settings button of the toolbar.
     */
    private final ImageButton settingsButton;
    /**
     * Cached view of the Keyboard button of the toolbar.
     */
    private final ImageButton keyboardButton;
    /**
     * Alternatives text
     */
    private final AlternativeLayout editText;
    /**
     * Base view that contains the panel views
     */
    private final View base;
    /**
     * Current context
     */
    private final Context context;
    /**
     * Cached view for draw WritePad
     */
    private final WritePadKeyboardView writePadKeyboardView;
    /**
     * Cached view of the sip toolbar
     */
    private final View sipToolBar;
    /**
     * List of suggestions
     */
    private final List<String> suggestions = new ArrayList<String>();
    /**
     * Handler for deleting the symbol in the edittext field with delay
     */
    private final Runnable mDeleteTask = new Runnable() {

        // Deletes one symbol and re-posts itself, so it repeats every AUTO_REPEATER_DELAY ms until
        // the touch listener removes it on release.
        public void run() {
            deleteSymbol();
            mHandler.postAtTime(this, SystemClock.uptimeMillis() + AUTO_REPEATER_DELAY);
        }
    };
    /**
     * Handler for adding the space button click in the edittext field with delay
     */
    private final Runnable mSpaceTask = new Runnable() {

        // Adds a space and re-posts itself until the finger is lifted.
        public void run() {
            addSpace();
            mHandler.postAtTime(this, SystemClock.uptimeMillis() + AUTO_REPEATER_DELAY);
        }
    };
    /**
     * Handler for adding the add button click in the edittext field with delay
     */
    private final Runnable mReturnTask = new Runnable() {

        // Runs the add-button action again and re-posts itself, so holding the button commits and
        // then keeps sending Enter.
        public void run() {
            addButtonClick();
            mHandler.postAtTime(this, SystemClock.uptimeMillis() + AUTO_REPEATER_DELAY);
        }
    };
    /**
     * Inserts the recognized text when the auto-insert timer fires
     */
    private final Runnable mAddTask = new Runnable() {

        // Runs on the handler thread because the timer task only posts it; false lets the
        // auto-space setting apply.
        public void run() {
            addTextFromTimer(false);
        }
    };
    /**
     * Handler for adding the point button click in the edittext field with delay
     */
    private final Runnable mPointTask = new Runnable() {

        // Repeats the point action while the point button is held.
        public void run() {
            addPoint();
            mHandler.postAtTime(this, SystemClock.uptimeMillis() + AUTO_REPEATER_DELAY);
        }
    };
    /**
     * Handler for adding the point button click in the edittext field with delay
     */
    private final Runnable mShortHandTask = new Runnable() {

        public void run() {
            addPoint();
            mHandler.postAtTime(this, SystemClock.uptimeMillis() + AUTO_REPEATER_DELAY);
        }
    };
    /**
     * Main Handler
     */
    private final Handler mHandler = new Handler() {

        // Passes messages through unchanged; because the Handler is created with no looper
        // argument, it uses the constructing thread's looper, so the repeat tasks and the
        // timer-posted insert run there.
        @Override
        public boolean sendMessageAtTime(final Message msg, final long uptimeMillis) {

            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    };
    /**
     * Owning panel, obtained by casting the base view's context, so the base must be inflated with
     * an InputPanel context; every commit, backspace and candidates-bar change goes through it.
     */
    private final InputPanel inputPanel;
    /**
     * Candidates built by setText. Each entry is either a HashMap for a phrase (keys word,
     * attribWord, words, weights, total) or a plain String from spell-check completion, so every
     * reader checks the type.
     */
    private List<Object> _words = new ArrayList<Object>();
    /**
     * Length of the single recognized word; generateWordList keeps only completions longer than
     * this.
     */
    private int textLength;
    /**
     * Strip position of the word the user tapped, or -1 when none is selected; replaceText uses it
     * to choose the word to overwrite.
     */
    private int selectedWordIndex = -1;
    private boolean candidatesViewShown;
    /**
     * Last strip word at the moment a user-dictionary lookup started; onWordAdded accepts words
     * only while the strip still ends with it.
     */
    private String currentActiveText;
    /**
     * A cancelled java.util.Timer cannot schedule again, so every cancel in this class is followed
     * by creating a new Timer.
     */
    private Timer autoinsertTimer = new Timer();
    /**
     * Strip text saved before the first replacement; setText later teaches the learner the mapping
     * from it to the edited text and then clears both fields.
     */
    private boolean isTextReplaced;
    private String replacedText;
    /**
     * Length of the strip text shown by the last setText that produced suggestions; replaceText
     * deletes this many characters, plus any added space, to swap a word that was already
     * committed.
     */
    private static int firstSuggestionLength = 0;

    // toolbar icons for each recognizer mode
    private static final Integer[] recognitionModes = new Integer[]{R.drawable.keyboard_mode_aa_mix,
            R.drawable.keyboard_mode_a, R.drawable.keyboard_mode_12, R.drawable.keyboard_mode_ad};

    /**
     * Looks up every view under base, wires the listeners and syncs the mode button with the saved
     * setting; base must contain all of these ids.
     */
    public EditToolHolder(final View base) {

        this.base = base;
        this.context = base.getContext();

        // inflate the candidate preview popup
        final TextView mPreviewText =
                (TextView) LayoutInflater.from(context).inflate(R.layout.candidate_preview, null);
        final PopupWindow mPreviewPopup = new PopupWindow(context);
        mPreviewPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPreviewPopup.setContentView(mPreviewText);
        mPreviewPopup.setBackgroundDrawable(null);

        inputPanel = (InputPanel) context;
        writePadKeyboardView = (WritePadKeyboardView) base.findViewById(R.id.WritePadKeyboardView);
        sipToolBar = base.findViewById(R.id.sip_toolbar);
        // The keyboard view's eraser deletes through the same path as the delete button.
        writePadKeyboardView.setOnEraserClickListener(new WritePadKeyboardView.OnEraserClickListener() {

            @Override
            public void onClick() {

                deleteSymbol();
            }
        });
        pointButton = (ImageButton) base.findViewById(R.id.point);
        spaceButton = (ImageButton) base.findViewById(R.id.space);
        deleteButton = (ImageButton) base.findViewById(R.id.delete);
        addButton = (ImageButton) base.findViewById(R.id.add);
        settingsButton = (ImageButton) base.findViewById(R.id.settings);
        keyboardButton = (ImageButton) base.findViewById(R.id.keyboard);
        recognitionModeButton = (ImageButton) base.findViewById(R.id.recognition_mode);
        shortHandButton = (Button) base.findViewById(R.id.btn_short_hand);

        // Must run after recognitionModeButton is assigned, since it reads and sets that button's
        // tag.
        initRecognitionModeButton();

        editText = (AlternativeLayout) base.findViewById(R.id.reco_text);

        // Lets the strip rewrite each word as it is displayed. If a learned pair exists for the
        // word's position and the word matches the pair's original, ignoring case, the replacement
        // is shown instead. After the last word the whole map is cleared unless some word matched,
        // so learned pairs last only while they keep applying.
        editText.setOnChangeTextProxy(new AlternativeLayout.OnChangeTextProxy() {

            // Records whether any word in the current display pass matched; it is reset after the
            // last word.
            boolean isLearnedWorldExists;

            @Override
            public CharSequence getText(int pos, CharSequence charSequence, boolean isLast) {

                try {
                    // Returning here still runs the finally block, which only clears a map that is
                    // already empty.
                    if (runtimeLearner.size() == 0) {
                        return charSequence;
                    }
                    String stringSequence = charSequence.toString();
                    String[] learnedWorld = runtimeLearner.get(pos);

                    // Example: with the map holding {2: ["teh", "the"]}, the word "Teh" at
                    // position 2 is displayed as "the".
                    if (learnedWorld != null && learnedWorld[0].equalsIgnoreCase(stringSequence)) {
                        isLearnedWorldExists = true;
                        return charSequence = learnedWorld[1];
                    }
                } finally {
                    if (isLast && !isLearnedWorldExists) {
                        runtimeLearner.clear();
                    }
                    if (isLast) {
                        isLearnedWorldExists = false;
                    }
                }
                return charSequence;
            }
        });
        // Tapping a word lists its alternatives and spell-check suggestions in the candidates bar
        // and turns on autocorrector mode; returning true means the strip consumes every touch.
        editText.setOnTouchItemListener(new AlternativeLayout.OnTouchItemListener() {

            @Override
            public boolean onTouch(View view, int i, MotionEvent motionEvent) {

                boolean bOnlyWordsEnabled = MainSettings.isOnlyWordEnabled(context);
                String text = getText();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startVibrate();
                        break;
                }
                // Only a finger lift over non-blank strip text opens the list; a press only
                // vibrates.
                if (text != null && text.trim().length() > 0 && motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    suggestions.clear();

                    selectedWordIndex = i;
                    // Collects the recognizer's alternatives for the tapped column without
                    // duplicates, skipping non-dictionary words when only-words mode is on.
                    int nAltCnt = WritePadManager.recoResultRowCount(selectedWordIndex);
                    for (int j = 0; j < nAltCnt; j++) {
                        String word = WritePadManager.recoResultWord(selectedWordIndex, j);

                        if (word != null && word.length() > 0 && !suggestions.contains(word)) {
                            if (bOnlyWordsEnabled) {
                                if (!WritePadManager.isDictionaryWord(word, WritePadManager.recoGetFlags())) {
                                    continue;
                                }
                            }

                            suggestions.add(word);
                        }
                    }
                    CharSequence editTextText = editText.getText(selectedWordIndex);
                    if (editTextText != null) {
                        // The spell-check result is one string of alternatives joined by the
                        // separator; a result without a separator splits into a single piece and
                        // adds nothing.
                        String[] dictWordsArray = WritePadManager.spellCheckWord(editTextText.toString(), false)
                                .split("" + PM_ALTSEP);
                        if (dictWordsArray.length > 1) {
                            for (String word : dictWordsArray) {
                                if (!suggestions.contains(word)) {
                                    if (bOnlyWordsEnabled) {
                                        if (!WritePadManager.isDictionaryWord(word, WritePadManager.recoGetFlags())) {
                                            continue;
                                        }
                                    }
                                    suggestions.add(word);
                                }
                            }
                        }
                    }

                    // Unlike the list built by setText, this list has no leading empty entry, so
                    // suggestion indexes start at the first alternative.
                    isAutocorrectorMode = true;
                    // The bar opens only when at least one alternative was found.
                    candidatesViewShown = (suggestions.size() >= 1);
                    inputPanel.setCandidatesViewShown(candidatesViewShown);
                    writePadKeyboardView.setCandidatesViewShown(candidatesViewShown);
                    inputPanel.setSuggestions(suggestions, false, false);
                }
                return true;
            }
        });

        // Shared by all eight toolbar buttons. On press it vibrates, cancels any running repeat
        // and, for delete, space, point and add, schedules that button's repeat after
        // AUTO_REPEATER_INIT_DELAY; on release it cancels the repeats. Returning false lets the
        // buttons' own click and long-click listeners still fire.
        final View.OnTouchListener th = new View.OnTouchListener() {

            public boolean onTouch(final View v, final MotionEvent event) {

                int nAction = event.getAction();

                if (nAction == MotionEvent.ACTION_UP) {
                    sipToolBar.invalidate();
                    mHandler.removeCallbacks(mDeleteTask);
                    mHandler.removeCallbacks(mReturnTask);
                    mHandler.removeCallbacks(mSpaceTask);
                    mHandler.removeCallbacks(mPointTask);
                } else if (nAction == MotionEvent.ACTION_DOWN) {

                    startVibrate();

                    sipToolBar.invalidate();
                    // Cancelling before scheduling leaves only the pressed button's task pending.
                    mHandler.removeCallbacks(mDeleteTask);
                    mHandler.removeCallbacks(mSpaceTask);
                    mHandler.removeCallbacks(mReturnTask);
                    mHandler.removeCallbacks(mPointTask);

                    if (v == deleteButton) {
                        mHandler.postAtTime(mDeleteTask, SystemClock.uptimeMillis() + AUTO_REPEATER_INIT_DELAY);
                    } else if (v == spaceButton) {
                        mHandler.postAtTime(mSpaceTask, SystemClock.uptimeMillis() + AUTO_REPEATER_INIT_DELAY);
                    } else if (v == pointButton) {
                        mHandler.postAtTime(mPointTask, SystemClock.uptimeMillis() + AUTO_REPEATER_INIT_DELAY);
                    } else if (v == addButton) {
                        mHandler.postAtTime(mReturnTask, SystemClock.uptimeMillis() + AUTO_REPEATER_INIT_DELAY);
                    }
                }
                return false;
            }
        };
        pointButton.setOnTouchListener(th);
        spaceButton.setOnTouchListener(th);
        deleteButton.setOnTouchListener(th);
        addButton.setOnTouchListener(th);
        settingsButton.setOnTouchListener(th);
        keyboardButton.setOnTouchListener(th);
        recognitionModeButton.setOnTouchListener(th);
        shortHandButton.setOnTouchListener(th);

        // The single-tap action; the held-button repeats come from the touch listener.
        pointButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideShortHand();
                addPoint();
            }
        });

        spaceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideShortHand();
                addSpace();
            }
        });
        shortHandButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Commits the expansion of the ShortHand kept in the button's tag. addText returns
                // true only when the strip was empty, and only then is Enter sent; if the
                // candidates bar was open the call only closes it.
                if (addText("", false, (ShortHand) shortHandButton.getTag())) {
                    inputPanel.keyDownUp(KeyEvent.KEYCODE_ENTER);
                }
                hideShortHand();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteSymbol();
                hideShortHand();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                addButtonClick();
                hideShortHand();
            }
        });

        // A long press opens the system input-method picker instead of settings.
        settingsButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                hideShortHand();
                showInputMethod();
                return true;
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideShortHand();
                final Intent mainSettingsIntent = new Intent(context, MainSettings.class);
                // Starting an activity from a context that is not an Activity requires this flag.
                mainSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainSettingsIntent);
            }
        });

        keyboardButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {

                // A long press on the keyboard button opens the language dialog, attached to the
                // keyboard view's window.
                showOptionsMenu();
                return true;
            }

        });

        keyboardButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
            }
        });

        // Steps through the four recognition modes stored in the tag. Example: tag 1 becomes 2,
        // and tag 3 wraps to 0 because it has reached the last index of recognitionModes. The new
        // mode is applied to the recognizer, saved, and shown in the tag and icon.
        recognitionModeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                final ImageButton button = (ImageButton) v;

                Integer recognitionMode = (Integer) v.getTag();

                if (recognitionModes.length - 1 <= recognitionMode) {
                    recognitionMode = 0;
                } else {
                    recognitionMode += 1;
                }

                WritePadManager.recoSetMode(recognitionMode);
                MainSettings.RecognizerMode recognizerMode = MainSettings.RecognizerMode.fromInt(recognitionMode);
                MainSettings.setRecognizerMode(context, recognizerMode);

                v.setTag(recognitionMode);
                button.setImageDrawable(context.getResources().getDrawable(recognitionModes[recognitionMode]));
                // if there is some strokes in editor need update
                writePadKeyboardView.notifyDataChanged(WritePadManager.recoStrokeCount());
                writePadKeyboardView.invalidate();
            }
        });
    }

    /**
     * Haptic feedback for presses, shared by the toolbar and the word-tap listener.
     */
    private void startVibrate() {
        VibratorManager.vibrate(20, context);
    }

    /**
     * Shows the button labelled with the short text and keeps the ShortHand in the tag, where the
     * click listener reads it back; shortHand must not be null.
     */
    public void setShortHand(final ShortHand shortHand) {

        shortHandButton.setVisibility(View.VISIBLE);
        shortHandButton.setText(shortHand.getShortText());
        shortHandButton.setTag(shortHand);

    }

    /**
     * Clearing the tag as well as hiding the button means a later click cannot commit an old
     * expansion.
     */
    public void hideShortHand() {

        shortHandButton.setVisibility(View.GONE);
        shortHandButton.setTag(null);
        shortHandButton.setText(EMPTY_TEXT);
    }

    /**
     * Commits the strip text. addTextFromTimer returns true only when the strip was empty, and
     * then Enter is sent; so once the strip is empty, the next press inserts a newline.
     */
    private void addButtonClick() {

        if (addTextFromTimer(false)) {
            inputPanel.keyDownUp(KeyEvent.KEYCODE_ENTER);
        } else {
            hideCandidatesManually();
        }
    }

    /**
     * Brings the recognizer mode, the button tag and the icon in line with the saved setting when
     * any of them differs; it runs from the constructor and on every setText. The saved mode id is
     * used as an index into recognitionModes.
     */
    private void initRecognitionModeButton() {

        final int nMode = MainSettings.getRecognizerMode(context).getId();

        Integer tag = (Integer) recognitionModeButton.getTag();

        // The null check on tag comes before the unboxing comparison.
        if (WritePadManager.recoGetMode() != nMode || tag == null || tag != nMode) {
            recognitionModeButton.setTag(nMode);
            recognitionModeButton.setImageDrawable(context.getResources().getDrawable(recognitionModes[nMode]));
            WritePadManager.recoSetMode(nMode);
        }
    }

    protected boolean addText() {
        // Commits the strip with no extra text; fromSettings is true, so the auto-space setting
        // applies.
        return addText(EMPTY_TEXT);
    }

    protected boolean addText(final String text) {
        return addText(text, true, null);
    }

    /**
     * Commits the strip text plus additionalText through the panel, or the full text of shortHand
     * when one is given. If the candidates bar was open, the call only closes it and commits
     * nothing. Returns true only when the strip was empty, after passing additionalText straight
     * through; error and license messages are dropped and return false.
     */
    protected boolean addText(String additionalText, final boolean fromSettings, final ShortHand shortHand) {
        boolean result = false;

        if (!hideCandidatesManually()) {

            if (additionalText == null) {
                additionalText = EMPTY_TEXT;
            }

            // Clears the drawn strokes before reading the strip.
            writePadKeyboardView.cleanView();

            final String currentText = getText();

            Log.d("WritePad", "addText additionalText: " + additionalText + " currentText: " + currentText);

            String trimmedCurrentText = currentText.trim();
            // Trimmed forms match the messages setText puts in the strip, whose leading space is
            // dropped here.
            String errorText = " Input Error!".trim();
            String invalidLicenseText = " Invalid License!".trim();

            if (trimmedCurrentText.equals(errorText) || trimmedCurrentText.equals(invalidLicenseText)) {

                setText(EMPTY_TEXT);
                result = false;

            } else {
                if (currentText.length() > 0) {

                    String addAdditionalSymbol = EMPTY_TEXT;

                    // Example: strip "hello", additionalText " ", auto-space on, mode 0: "hello" +
                    // "" + " " commits "hello ". Mode 3 never gets the trailing space.
                    if (fromSettings && MainSettings.isAddSpaceEnabled(context)
                            && WritePadManager.recoGetMode() != 3) {
                        addAdditionalSymbol = " ";
                    }

                    if (shortHand != null) {
                        // Replacing the whole current text yields the shorthand's full text; a
                        // space follows only for built-in entries when auto-space is on, so
                        // user-defined expansions are committed as written.
                        inputPanel.onText((currentText.replace(currentText, shortHand.getFullText())
                                + ((!shortHand.isUserDefined() && MainSettings.isAddSpaceEnabled(context)) ? ' '
                                : EMPTY_TEXT)));
                    } else {
                        inputPanel.onText((currentText + additionalText.trim() + addAdditionalSymbol));
                    }
                    // Clearing through setText also cancels the auto-insert timer and runs the
                    // learner step.
                    setText(EMPTY_TEXT);

                } else {
                    // With an empty strip the extra text is committed directly and the caller is
                    // told nothing was recognized.
                    inputPanel.onText(additionalText);
                    result = true;
                }
            }

        }

        return result;
    }

    /**
     * Commits the strip text as it stands; used by the auto-insert timer, the add button and the
     * point and space actions. It restores the extra toolbar buttons and closes the candidates bar
     * only when the list has at most two entries, so a longer list stays open. Returns true only
     * when the strip was empty.
     */
    protected boolean addTextFromTimer(final boolean addOnlyText) {
        boolean result = false;
        writePadKeyboardView.cleanView();
        showAdditionallyButtons();

        final String currentText = getText();

        // Example: suggestions ["", "hello"] has size 2, so the bar is closed and the selection
        // reset.
        if (suggestions.size() <= 2) {
            writePadKeyboardView.setCandidatesViewShown(false);
            candidatesViewShown = false;
            selectedWordIndex = -1;
            inputPanel.setCandidatesViewShown(false);
            sipToolBar.setVisibility(View.VISIBLE);
        }

        String trimmedText = currentText.trim();
        String errorText = " Input Error!".trim();
        String invalidLicenseText = " Invalid License!".trim();
        if (trimmedText.equals(errorText) || trimmedText.equals(invalidLicenseText)) {
            // error and license messages are not inserted
        } else if (currentText.length() > 0) {

            String addAdditionalSymbol = EMPTY_TEXT;

            // addOnlyText is true for the point action, so no space is placed between the word and
            // the period.
            if (!addOnlyText && MainSettings.isAddSpaceEnabled(context)
                    && WritePadManager.recoGetMode() != 3) {
                addAdditionalSymbol = " ";
            }

            inputPanel.onText((currentText + addAdditionalSymbol));
            // The strip is cleared directly rather than through setText, so the timer is not
            // cancelled and no replacement is learned here.
            editText.setText(EMPTY_TEXT);

        } else {
            // An empty strip commits nothing visible and reports true, which the add button turns
            // into Enter.
            inputPanel.onText("");
            result = true;
        }

        return result;
    }

    private void showOptionsMenu() {

        DialogHelper.createLanguageDialog(context, writePadKeyboardView.getWindowToken()).show();
    }

    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
    }

    /**
     * Commits the strip without a trailing space and closes the candidates bar. If the strip still
     * holds text it is cleared together with the strokes; otherwise a period is typed, followed by
     * a space when auto-space is on and the mode is not 3.
     */
    private void addPoint() {

        addTextFromTimer(true);
        hideCandidatesManually();
        if (editText.getText() != null && editText.getText() != EMPTY_TEXT) {
            setText(EMPTY_TEXT);
            writePadKeyboardView.cleanView();
        } else {
            String pointStr = ".";
            if (MainSettings.isAddSpaceEnabled(context) && WritePadManager.recoGetMode() != 3) {
                pointStr += " ";
            }
            inputPanel.onText(pointStr);
        }
    }

    /**
     * Same flow as addPoint, with the auto-space setting applied to the commit and a single space
     * typed when the strip is empty.
     */
    private void addSpace() {

        addTextFromTimer(false);

        hideCandidatesManually();
        if (editText.getText() != null && editText.getText() != EMPTY_TEXT) {
            setText(EMPTY_TEXT);
            writePadKeyboardView.cleanView();
        } else {
            inputPanel.onText(" ");
        }
    }

    /**
     * Removes strokes before text. Example: with 3 strokes the last one is removed and the view is
     * told the count is now 2; with 1 stroke it is removed and the strip cleared; with 0 strokes a
     * backspace goes to the editor.
     */
    private void deleteSymbol() {

        int nStrokeCnt = WritePadManager.recoStrokeCount();

        if (nStrokeCnt <= 1) {

            if (nStrokeCnt < 1) {
                inputPanel.handleBackspace();
            }

            // Stroke and path lists are trimmed together so the drawing and the recognizer stay in
            // step.
            if (!writePadKeyboardView.isPathListEmpty()) {
                WritePadManager.recoDeleteLastStroke();
                writePadKeyboardView.removeLastPath();
            }
            hideCandidatesManually();
            setText(EMPTY_TEXT);
        }

        if (nStrokeCnt > 1) {
            WritePadManager.recoDeleteLastStroke();
            writePadKeyboardView.removeLastPath();
            // notify the view that the stroke count has changed
            writePadKeyboardView.notifyDataChanged(WritePadManager.recoStrokeCount());
        }

        // Whatever branch ran, a stroke list that is now empty leaves the strip empty.
        if (WritePadManager.recoStrokeCount() < 1) {
            setText(EMPTY_TEXT);
        }
        writePadKeyboardView.invalidate();
    }

    /**
     * Returns true only when it actually closed the bar; addText relies on this so that a commit
     * press on an open list first just closes it.
     */
    protected boolean hideCandidatesManually() {
        boolean result = false;
        if (candidatesViewShown) {
            writePadKeyboardView.setCandidatesViewShown(false);
            inputPanel.setCandidatesViewShown(false);
            editText.clearSelection();
            candidatesViewShown = false;
            result = true;
        }
        return result;
    }

    /**
     * Key-input mode hides the stroke toolbar and the candidates bar; every other type shows the
     * toolbar.
     */
    public void setKeyboardType(final KeyboardType keyboardType, boolean analytics) {

        writePadKeyboardView.setKeyboardType(keyboardType, analytics);
        if (keyboardType == KeyboardType.KEYBOARD_INPUT) {
            inputPanel.setCandidatesViewShown(false);
            sipToolBar.setVisibility(View.GONE);
        } else {
            sipToolBar.setVisibility(View.VISIBLE);
        }
        base.invalidate();
    }

    public ImageButton getKeyboardButton() {
        return keyboardButton;
    }

    public WritePadKeyboardView getWritePadKeyboardView() {
        return writePadKeyboardView;
    }

    /**
     * Never returns null: a null strip reads as the empty string.
     */
    public String getText() {
        final CharSequence currentTextCs = editText.getText();

        String currentText;

        if (currentTextCs == null) {
            currentText = EMPTY_TEXT;
        } else {
            currentText = currentTextCs.toString();
        }
        return currentText;
    }

    /**
     * A cancelled Timer cannot be reused, hence the new instance.
     */
    public void stopRecoTimer() {

        autoinsertTimer.cancel();
        autoinsertTimer = new Timer();
    }

    /**
     * The delay is the saved timer value times 100 ms, so a value of 5 inserts after 500 ms.
     * java.util.Timer runs tasks on its own background thread, so the task only posts mAddTask to
     * the Handler, where the UI work happens.
     */
    public void restartRecoTimer() {

        if (MainSettings.isAutoInsertResultsOnTimerEnabled(context)) {
            float timerLength = MainSettings.recognitionTimerValue(context);
            autoinsertTimer.schedule(new TimerTask() {

                public void run() {

                    mHandler.post(mAddTask);
                }
            }, (long) (timerLength * 100));
        }

    }

    /**
     * Builds the display form of a phrase: it starts with the default color and switches to the
     * red value when any of its words found in the phrase is a dictionary word.
     */
    AttributedString attribSuggestion(String phrase, ArrayList<String> words) {

        AttributedString attribTitle = new AttributedString();

        int nLength = phrase.length();
        attribTitle.color = 0xFFFFFF00;
        attribTitle.text = phrase;
        for (String w : words) {
            int nIndex = attribTitle.text.indexOf(w);
            if (nIndex != -1) {
                if (WritePadManager.isDictionaryWord(w, WritePadManager.recoGetFlags())) {
                    attribTitle.color = Color.argb(0xff, 255, 60, 60);
                }
            }
        }
        return attribTitle;
    }

    /**
     * Shows new recognition text in the strip and rebuilds the suggestions. It cancels any pending
     * auto-insert, resyncs the mode button, swaps in an error or license message when needed,
     * learns a pending replacement, toggles the extra buttons and may start a user-dictionary
     * lookup. It then builds phrase candidates from the recognizer's columns and rows, fills the
     * candidates bar, reschedules auto-insert and shows the text.
     */
    public void setText(final String config) {
        String text = config;
        // Cancelled first so that an old insert cannot commit the text that is being replaced.
        autoinsertTimer.cancel();
        autoinsertTimer = new Timer();

        initRecognitionModeButton();

        if (text != null) {
            //noinspection ConstantConditions
            if (!InputPanel.allowed && text.length() != 0) {
                text = " Invalid License!";
                editText.setEnabled(false);
            } else if (text.contains("<--->")) {
                text = " Input Error!";
                editText.setEnabled(false);
            } else {
                editText.setEnabled(true);
            }
        }

        // getText still returns the strip as it was before this update, so the learner maps the
        // originally saved text to the text the user edited it into.
        if (isAutocorrectorMode &&
                MainSettings.isAutoLearnerEnabled(context) && isTextReplaced &&
                replacedText != null && replacedText.length() > 0) {

            WritePadManager.learnReplaceWord(replacedText, 0, getText(), 0);
            WritePadManager.recoSaveLearner();
            isTextReplaced = false;
            replacedText = null;

        }

        // The extra buttons are hidden while the strip shows text and restored when it is empty or
        // null.
        if (text != null && text.length() > 0) {
            hideAdditionallyButtons();
        } else {
            showAdditionallyButtons();
        }

        Log.d("WritePadSetText", "setText: " + text);

        inputPanel.setCandidatesViewShown(false);
        // Last word of the strip before the update, used for prediction.
        final CharSequence newCurrentText = editText.getLastText();

        int nLengthForShipPrediction = 3;

        // Prediction starts only outside autocorrector mode and when both the last word and the
        // new text have at least three characters: "hel" starts it, "he" does not. User words
        // arrive later through onWordAdded.
        if (!isAutocorrectorMode && newCurrentText.length() >= nLengthForShipPrediction && text != null
                && text.length() >= nLengthForShipPrediction) {

            currentActiveText = newCurrentText.toString();

            suggestions.clear();
            // add user defined words to prediction list
            if (MainSettings.isAutoSuggestionEnabled(context)) {
                WritePadManager.setOnUserDictionaryListener(this);
                WritePadManager.getEnumUserWordsList();
            }
        }

        // The tap flag is used once per update.
        isAutocorrectorMode = false;

        if (text.length() == 0) {

            editText.setText(Html.fromHtml(text));

        } else {
            // reset structure
            _words.clear();

            // Columns are word positions; each column holds rows of alternatives for that word.
            int wordCnt = WritePadManager.recoResultColumnCount();
            if (wordCnt >= 1) {
                List<RecognizedWord> words = new ArrayList<RecognizedWord>();
                int iWord, j;
                for (iWord = 0; iWord < wordCnt; iWord++) {
                    int nAltCnt = WritePadManager.recoResultRowCount(iWord);
                    int nRowOffset = 0;
                    for (j = 0; j < nAltCnt; j++) {
                        String chrWord = WritePadManager.getRecognizedWord(iWord, j);
                        // Missing rows and rows holding the failure marker are skipped.
                        if (chrWord == null || chrWord.equals("<--->")) {
                            continue;
                        }
                        boolean dict = WritePadManager.isDictionaryWord(chrWord, WritePadManager.recoGetFlags());
                        int prob = WritePadManager.getResultWeight(iWord, j);
                        // When flag bit 0x80 is set, only the first row of a column may be a
                        // non-dictionary word.
                        if (j > 0 && (WritePadManager.recoGetFlags() & 0x80) != 0) {
                            if (!dict)
                                continue;
                        }
                        RecognizedWord word = new RecognizedWord();
                        word.word = chrWord;
                        word.isDict = dict;
                        word.col = iWord;
                        // Extra entries inserted after row 0 push later rows down. Example: rows
                        // "Hello" and "hullo" plus the lower-case variant give Hello row 0, hello
                        // row 1, hullo row 2.
                        word.row = j + nRowOffset;
                        word.prob = prob;
                        words.add(word);
                        // Only the top row gets an extra entry: its lower-case variant when
                        // wordEnsureLowerCase returns one, otherwise the first spell-check
                        // suggestion with weight one less.
                        if (j == 0) {
                            String chrFlipWord = WritePadManager.wordEnsureLowerCase(chrWord);
                            if (chrFlipWord != null) {
                                RecognizedWord word2 = new RecognizedWord();
                                word2.word = chrFlipWord;
                                nRowOffset += 1;
                                word2.isDict = true;
                                word2.col = iWord;
                                word2.row = j + nRowOffset;
                                word2.prob = prob;
                                words.add(word2);
                            } else {
                                // find the same word in dictionary
                                ArrayList<String> spellWords = spellCheckWord(chrWord);
                                if (spellWords != null && spellWords.size() > 0) {
                                    RecognizedWord word3 = new RecognizedWord();
                                    word3.word = spellWords.get(0);
                                    nRowOffset += 1;
                                    word3.isDict = true;
                                    word3.col = iWord;
                                    word3.row = j + nRowOffset;
                                    word3.prob = prob - 1; // the same word in dicionary has less weight
                                    words.add(word3);
                                    Log.d("WritePad", "Adding spellcheck word: " + word3);
                                }
                            }
                        }
                    }
                }

                if (wordCnt > 1)
                    Collections.sort(words, new WordComparator());

                Log.d("PhatPad", "recognized words");
                for (RecognizedWord w : words) {
                    Log.d("PhatPad", w.word);
                }
                Log.d("PhatPad", "end recognized words");

                // Up to six rounds. In each round every candidate w is paired with the first
                // remaining candidate of every other column to form a phrase. After a round, the
                // first candidate of each column is dropped, so the next round pairs with the next
                // alternatives.
                for (int m = 0; m < 6; m++) {

                    for (RecognizedWord w : words) {
                        String phrase = EMPTY_TEXT;
                        int nWordsAdded = 0;
                        int prob = 0;
                        ArrayList<String> wrds = new ArrayList<String>();
                        ArrayList<Integer> probs = new ArrayList<Integer>();
                        for (iWord = 0; iWord < wordCnt; iWord++) {
                            RecognizedWord word2 = null;
                            // With flag bit 0x80 set, a non-dictionary w fills no column at all,
                            // so it never yields a phrase.
                            if (iWord == w.col && (w.isDict || (WritePadManager.recoGetFlags() & 0x80) == 0)) {
                                word2 = w;
                            } else {
                                Iterator<RecognizedWord> i = words.iterator();
                                while (i.hasNext()) {
                                    RecognizedWord candidate = i.next();
                                    if (candidate.col != iWord)
                                        continue;
                                    if (candidate.col == w.col || (!w.isDict && (WritePadManager.recoGetFlags() & 0x80) != 0))
                                        continue;
                                    word2 = candidate;
                                    break;
                                }
                            }
                            if (word2 != null) {
                                phrase += word2.word;
                                phrase += " ";
                                wrds.add(word2.word);
                                probs.add(word2.prob);
                                prob += word2.prob;
                                Log.d("PhatPad", "Adding word: " + word2.word);
                                nWordsAdded++;
                            }
                        }
                        // A phrase is kept only when every column contributed and its trimmed text
                        // is new. Example: candidates good and food in column 0 and morning in
                        // column 1 give "good morning " and "food morning "; w = morning rebuilds
                        // "good morning " and is rejected.
                        if (nWordsAdded == wordCnt && !isWordInArray(phrase)) {
                            AttributedString attribPhrase = attribSuggestion(phrase, wrds);
                            // The map carries the phrase, its colored form, its words, their
                            // weights and the summed weight, which DictComparator sorts by.
                            HashMap<String, Object> dict = new HashMap<String, Object>();
                            dict.put("word", phrase);
                            dict.put("attribWord", attribPhrase);
                            dict.put("words", wrds);
                            dict.put("weights", probs);
                            dict.put("total", prob);
                            Log.d("PhatPad", "Adding word: " + phrase);
                            _words.add(dict);
                            if (_words.size() >= MAX_WORDS)
                                break;
                        }
                    }

                    // Stops when a round cannot have a next one with at least two candidates per
                    // column, when there is a single column, or when the limit is reached.
                    if (words.size() < wordCnt * 2 || wordCnt < 2 || _words.size() >= MAX_WORDS)
                        break;

                    // Breaking right after remove ends each iteration before the modified list is
                    // traversed again.
                    int nDeleted = 0;
                    for (iWord = 0; iWord < wordCnt; iWord++) {
                        for (RecognizedWord w : words) {
                            if (w.col != iWord)
                                continue;
                            words.remove(w);
                            nDeleted++;
                            break;
                        }
                    }
                    // A column with nothing left to drop means the alternatives are used up.
                    if (nDeleted < wordCnt)
                        break;
                }

                // No phrase could be built, so only the raw text is shown and the bar stays
                // closed.
                if (_words.size() == 0) {
                    editText.setText(Html.fromHtml(text));
                    return;
                }

                // Several columns sort phrases by total weight, highest first; a single word of
                // three or more characters also gets spell-check completions.
                if (wordCnt > 1) {
                    Collections.sort(_words, new DictComparator());
                } else if (wordCnt == 1) {
                    RecognizedWord word = words.get(0);
                    textLength = word.word.length();
                    if (textLength >= 3) {

                        Log.d("PhatPad", "generateWordList");

                        generateWordList(word.word);
                    }
                }

                // Index 0 is an empty slot and the candidates start at index 1; replaceText treats
                // index 0 as dismissing the word.
                suggestions.clear();
                suggestions.add(EMPTY_TEXT);

                for (Object word : _words) {
                    if (word instanceof String) {
                        String mainWord = (String) word;
                        suggestions.add(mainWord.trim());
                    } else if (word instanceof HashMap) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> word2 = (HashMap<String, Object>) word;
                        String mainWord = (String) word2.get("word");
                        suggestions.add(mainWord.trim());
                    }
                }

                Log.d("PhatPad", "begin result words");
                for (String word : suggestions) {
                    Log.d("PhatPad", word);
                }
                Log.d("PhatPad", "end result words");

                candidatesViewShown =
                        (MainSettings.isAutoSuggestionEnabled(context) || MainSettings
                                .isAutoInsertResultsOnTimerEnabled(context)) && suggestions.size() >= 1;
                inputPanel.setCandidatesViewShown(candidatesViewShown);
                writePadKeyboardView.setCandidatesViewShown(candidatesViewShown);
                inputPanel.setSuggestions(suggestions, false, false);

                // Same scheduling as restartRecoTimer: a timer value of 10 inserts after 1000 ms.
                if (MainSettings.isAutoInsertResultsOnTimerEnabled(context)) {
                    float timerLength = MainSettings.recognitionTimerValue(context);
                    autoinsertTimer.schedule(new TimerTask() {

                        public void run() {

                            mHandler.post(mAddTask);
                        }
                    }, (long) (timerLength * 100));
                }

                // When the top suggestion's plain text equals the new text, its HTML form is
                // shown; otherwise the raw text is.
                if (text.equals(Html.fromHtml(suggestions.get(1)).toString())) {
                    editText.setText(Html.fromHtml(suggestions.get(1)));
                } else {
                    editText.setText(text);
                }
                // Kept so replaceText knows how many characters to delete after this text is
                // committed.
                firstSuggestionLength = editText.getText().length();
            } else {
                editText.setText(Html.fromHtml(text));
            }
        }
    }

    /**
     * Compares trimmed text against both kinds of _words entries, so "hello " and "hello" count as
     * the same.
     */
    private boolean isWordInArray(String phrase) {
        boolean result = false;

        for (Object w : _words) {
            if (w instanceof String) {
                String mainWord = (String) w;
                mainWord = mainWord.trim();
                if (mainWord.equals(phrase.trim())) {
                    result = true;
                    break;
                }
            } else if (w instanceof HashMap) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> word2 = (HashMap<String, Object>) w;
                String mainWord = (String) word2.get("word");
                mainWord = mainWord.trim();
                if (mainWord.equals(phrase.trim())) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Adds spell-check completions longer than the recognized word and not already present.
     * Example: for "hel" (length 3), "help" and "hello" are kept and "he" is dropped.
     */
    private void generateWordList(String word) {
        // get the word array
        ArrayList<String> spellWords = spellCheckWord(word);
        if (spellWords != null) {
            for (String w : spellWords) {
                if (w.length() > textLength) {
                    if (!isWordInArray(w))
                        _words.add(w);
                }
                if (_words.size() >= MAX_WORDS)
                    break;
            }
        }

    }

    /**
     * Gets the separator-joined spell-check list, passes a non-empty one through analyzeWord,
     * splits it, and keeps only the pieces between the first and the last. Example: four pieces a,
     * b, c, d give [b, c]; two or fewer pieces give an empty list.
     */
    ArrayList<String> spellCheckWord(String chrWord) {
        ArrayList<String> words = new ArrayList<String>();

        String pWordList = WritePadManager.spellCheckWord(chrWord, true);
        Log.d("PhatPad", pWordList);
        if (pWordList != null && pWordList.length() > 0) {
            String pResult = WritePadManager.analyzeWord(pWordList);
            Log.d("PhatPad pResult", pResult);
            pWordList = pResult;
        }

        ArrayList<String> tempList = new ArrayList<String>();

        tempList = new ArrayList<String>(Arrays.asList(pWordList.split("" + PM_ALTSEP)));

        if (tempList.size() > 2) {
            for (int i = 1; i < tempList.size() - 1; i++) {
                words.add(tempList.get(i));
            }
        }

        return words;
    }

    /**
     * Hidden while the strip shows text and brought back by showAdditionallyButtons once it
     * empties.
     */
    private void hideAdditionallyButtons() {
        settingsButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.GONE);
        recognitionModeButton.setVisibility(View.GONE);
    }

    public void showAdditionallyButtons() {
        settingsButton.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.VISIBLE);
        recognitionModeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the suggestion at suggestionIndex. With a null strip it edits text already
     * committed: index 0 deletes the word, an index of 2 or more deletes it and commits the choice
     * plus a space, and index 1 leaves the text as it is. Otherwise it overwrites the selected
     * strip word, learning the change in autocorrector mode, else committing (index above 0) or
     * discarding (index 0).
     */
    public void replaceText(CharSequence textToReplace, int suggestionIndex) {
        if (editText.getText() == null) {
            if (suggestionIndex != 1) {
                InputConnection ic = inputPanel.getCurrentInputConnection();
                // The batch groups the delete and the commit into one change for the editor.
                ic.beginBatchEdit();
                String addAdditionalSymbol = EMPTY_TEXT;

                if (MainSettings.isAddSpaceEnabled(context) && WritePadManager.recoGetMode() != 3) {
                    addAdditionalSymbol = " ";
                }
                // Covers the committed word plus the space added after it: committing "hello "
                // sets 5, so 6 characters are deleted; without the space, 5.
                int originalLength = firstSuggestionLength + addAdditionalSymbol.length();

                // Index 0 means no replacement is committed, so the surrounding text is only
                // deleted.
                if (suggestionIndex == 0) {
                    addAdditionalSymbol = EMPTY_TEXT;
                }

                String newTextWithSpace = suggestions.get(suggestionIndex) + addAdditionalSymbol;
                // Deletes only before the cursor, where the committed word and its space sit.
                ic.deleteSurroundingText(originalLength, 0);
                if (suggestionIndex != 0)
                    ic.commitText(newTextWithSpace, 1);
                ic.endBatchEdit();

            }
            writePadKeyboardView.setCandidatesViewShown(false);
            candidatesViewShown = false;
            selectedWordIndex = -1;
            inputPanel.setCandidatesViewShown(false);
            sipToolBar.setVisibility(View.VISIBLE);
            showAdditionallyButtons();
        } else {
            // try to save first replaced text before one user changes
            if (replacedText == null) {
                isTextReplaced = true;
                replacedText = editText.getText().toString();
            }

            writePadKeyboardView.setCandidatesViewShown(false);
            // Cleared before addText is called, so addText's hideCandidatesManually check does not
            // swallow this commit.
            candidatesViewShown = false;
            // selectedWordIndex in following case EditText.getText() = "ghjghj"
            if (selectedWordIndex < 0) {
                selectedWordIndex = editText.getLastTextIndex();
            }

            // the following case needs this fallback:
            // step #1 I wrote HJGFHJGHJGHF
            // step #2 delete HJGFHJGHJGHF and wrote jytyhjhgf
            // step #3 and in candiates view selected jytyhjhgf
            // in this case selectedWordIndex more then count of inserted words in EditText
            if (editText.getText(selectedWordIndex) == null) {
                selectedWordIndex = suggestionIndex;
            }

            // The old word is read before it is overwritten, because the learner needs it.
            CharSequence currentText = editText.getText(selectedWordIndex);
            editText.setText(selectedWordIndex, textToReplace);

            if (isAutocorrectorMode && MainSettings.isAutoLearnerEnabled(context)) {
                String fromWord = currentText.toString();
                String toWord = textToReplace.toString();

                // The runtime map keeps the strip showing the correction, and the learner is saved
                // at once.
                runtimeLearner.put(selectedWordIndex, new String[]{fromWord, toWord});
                WritePadManager.learnReplaceWord(fromWord, 0, toWord, 0);
                WritePadManager.recoSaveLearner();
                isAutocorrectorMode = false;
            } else if (suggestionIndex > 0) {
                addText();
            } else if (suggestionIndex == 0) {
                writePadKeyboardView.cleanView();
                editText.setText(EMPTY_TEXT);
                showAdditionallyButtons();
            }
            // The selection is used once per replacement.
            selectedWordIndex = -1;
            inputPanel.setCandidatesViewShown(false);
            sipToolBar.setVisibility(View.VISIBLE);

        }
    }

    public void refreshButtonFaces() {
    }

    private void initSeparateLetterButton() {
    }

    /**
     * Called for each word while the user dictionary is listed. A word is added when the strip
     * still ends with the word the lookup started from and the new word begins with it, ignoring
     * case. Example: with "hel", the word "Helsinki" is added and "world" is not.
     */
    public void onWordAdded(String word) {
        String lastText = editText.getLastText().toString();
        if ((lastText != null && lastText.equals(currentActiveText) && word.toLowerCase().startsWith(
                lastText.toLowerCase().trim()))) {
            suggestions.add(word);
            isAutocorrectorMode = false;
            inputPanel.setSuggestions(suggestions, false, false);
        }
        // The bar opens only outside autocorrector mode, with the user dictionary enabled and a
        // non-empty list; the panel's prediction flag decides whether it is actually shown.
        if (!isAutocorrectorMode && MainSettings.isUserDictionaryEnabled(context) && suggestions.size() >= 1) {
            candidatesViewShown = true;
            inputPanel.setCandidatesViewShown(inputPanel.mPredictionOn);
        }
    }

    /**
     * One alternative from the recognizer: its text, whether it is a dictionary word, its column
     * (word position), its row after inserted variants, and its weight.
     */
    private class RecognizedWord {

        String word;
        boolean isDict;
        int col;
        int row;
        int prob;
    }

    /**
     * Phrase text paired with the color it is displayed in.
     */
    private class AttributedString {

        public String text;
        public int color;

        public AttributedString(String _text, int _color) {
            text = _text;
            color = _color;
        }

        public AttributedString() {
        }
    }

    public class WordComparator implements Comparator<RecognizedWord> {

        public int compare(RecognizedWord o1, RecognizedWord o2) {
            return o1.prob > o2.prob ? 1 : 0;
        }
    }

    /**
     * Puts String entries before phrase maps and orders maps by total weight, highest first.
     * Example: totals 120 and 90 sort as 120, 90. Entries must be Strings or HashMaps holding an
     * Integer total.
     */
    public class DictComparator implements Comparator<Object> {

        public int compare(Object lhs, Object rhs) {
            int nCmp = -1;
            if (lhs instanceof String && rhs instanceof String)
                nCmp = 0;
            else if (lhs instanceof String)
                nCmp = -1;
            else if (rhs instanceof String)
                nCmp = 1;
            else {
                HashMap<String, Object> word1 = (HashMap<String, Object>) lhs;
                int pt1 = (Integer) word1.get("total");
                HashMap<String, Object> word2 = (HashMap<String, Object>) rhs;
                int pt2 = (Integer) word2.get("total");
                return pt1 > pt2 ? -1 : (pt1 < pt2 ? 1 : 0);
            }
            return nCmp;
        }
    }

    /**
     * Empties the strip directly, without setText's timer cancel, learner step or suggestion
     * rebuild.
     */
    public void clearText() {

        editText.setText(EMPTY_TEXT);
    }
}
