/*
 * Lets the user step through the recognizer characters of the current language in a horizontal
 * gallery and see, and select, the shape groups of the chosen character. LettersAdapter supplies
 * one cell per character, and each time getItemId is called for a new position it stores that
 * character and calls updateLetterManager. updateLetterManager fetches a LetterManager from
 * WritePadManager, sized to the LetterView, and passes it to the view through
 * OnLetterShapeChangeListener. The adapter is attached to the gallery only after the LetterView
 * reports its size, so shapes are laid out for real dimensions, and onPause stores the group
 * states for the language.
 */
package com.alvovan.writepad.preference.lettershapes;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alvovan.writepad.MainSettings;
import com.alvovan.writepad.R;
import com.alvovan.writepad.WritePadManager;
import com.alvovan.writepad.WritePadManager.Language;

import java.util.HashMap;
import java.util.List;

public class LetterShapesActivity extends SherlockFragmentActivity {

	public interface OnLetterShapeChangeListener {
		void OnLetterChanged(LetterManager LetterManager);
	}

	/**
	 * Maps each gallery position to one character of the language's character string, and switches
	 * the activity's current letter as a side effect of getItemId.
	 */
	class LettersAdapter extends BaseAdapter {
		private final LayoutInflater layoutInflater;
		public View firstView;

		/**
		 * Position whose shapes were loaded last; starting at -1 makes the first getItemId call
		 * always load a shape.
		 */
		int currentLetterId = -1;

		HashMap<Language, String> letterSymbols;

		private final String letters;

		/**
		 * Both English variants share one string and both Portuguese variants share another; the
		 * string is chosen once, for the language current when the adapter is built.
		 */
		public LettersAdapter(Context context) {
			WritePadManager.initLetterShapes();
			letterSymbols = new HashMap<Language, String>();
			letterSymbols.put(Language.en, getResources().getString(R.string.reco_chars_en));
			letterSymbols.put(Language.en_uk, getResources().getString(R.string.reco_chars_en));
			letterSymbols.put(Language.de, getResources().getString(R.string.reco_chars_de));
			letterSymbols.put(Language.fr, getResources().getString(R.string.reco_chars_fr));
			letterSymbols.put(Language.es, getResources().getString(R.string.reco_chars_es));
			letterSymbols.put(Language.it, getResources().getString(R.string.reco_chars_it));
			letterSymbols.put(Language.sv, getResources().getString(R.string.reco_chars_sv));
			letterSymbols.put(Language.nb, getResources().getString(R.string.reco_chars_nb));
			letterSymbols.put(Language.nl, getResources().getString(R.string.reco_chars_nl));
			letterSymbols.put(Language.da, getResources().getString(R.string.reco_chars_da));
			letterSymbols.put(Language.pt_BR, getResources().getString(R.string.reco_chars_pt));
			letterSymbols.put(Language.pt_PT, getResources().getString(R.string.reco_chars_pt));
			letterSymbols.put(Language.fi, getResources().getString(R.string.reco_chars_fi));

			letters = letterSymbols.get(WritePadManager.getLanguage());
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// One cell per char, so a 26-character string gives 26 gallery cells.
			return letters.toCharArray().length;
		}

		public String getLetters() {
			return letters;
		}

		public char getCurrentLetter() {
			return currentLetter;
		}

		@Override
		public Object getItem(final int i) {
			return i;
		}

		/**
		 * Returns the position unchanged, but when it differs from the last one it reads that
		 * character into currentLetter and reloads its shapes; repeated calls for the same
		 * position do no extra work.
		 */
		@Override
		public long getItemId(final int i) {
			if (currentLetterId != i) {
				currentLetter = letters.charAt(i);
				updateLetterManager();
				currentLetterId = i;
			}
			return i;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder view;
			if (convertView == null) {
				view = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.letter_row, null);

				view.textViewFlag = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(view);
			} else {
				view = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				firstView = convertView;
			}
			view.textViewFlag.setText(String.valueOf(letters.charAt(position)));
			return convertView;
		}

	}

	public static class ViewHolder {
		public TextView textViewFlag;
	}

	private Gallery gallery;
	private LettersAdapter adapter;
	private LetterView letterView;
	/**
	 * Letter looked up in the gallery when the LetterView first reports its size.
	 */
	private char currentLetter = 'A';
	boolean orientationNotChanged;

	OnLetterShapeChangeListener onLetterShapeChangeListener;

	/**
	 * True until the gallery first selects a position past 0, so the first cell's highlight is
	 * reset only once.
	 */
	boolean isFirstActive = true;

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WritePadManager.recoInit(this);
		setContentView(R.layout.letter_shapes);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		gallery = (Gallery) findViewById(R.id.gallery1);
		letterView = (LetterView) findViewById(R.id.letter_view);

		letterView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Only the down event changes selection; returning false leaves the event to the
				// view's own handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					WritePadManager.touchGroupLetter(event.getX(), event.getY());
					setSelectedLetterGroup(event, letterView.getLetterManager().getLetterGroupCollections());
				}
				return false;
			}

		});

		onLetterShapeChangeListener = letterView;
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView< ? > parent, final View view, final int position, final long id) {
				// Once the user moves off the first letter, the first cell gets the normal button
				// background in place of the highlight set in onWindowFocusChanged.
				if (position > 0 && isFirstActive) {
					isFirstActive = false;
					adapter.firstView.setSelected(false);
					adapter.firstView.setBackgroundResource(R.drawable.letter_button_style);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(final AdapterView< ? > parent) {
			}
		});

		adapter = new LettersAdapter(this);
		letterView.setSizeChangedListener(new LetterView.OnLetterViewSizeChangedListener() {
			@Override
			public void onLetterViewSizeChanged(final int w, final int h) {
				// Reloads shapes for the current letter at the new size, then attaches the adapter
				// and selects that letter's index; indexOf gives -1 if the letter is not in the
				// string.
				char currentLetter = LetterShapesActivity.this.currentLetter;
				updateLetterManager();

				gallery.setAdapter(adapter);
				int index = adapter.getLetters().indexOf(currentLetter);
				gallery.setSelection(index);
				adapter.getView(index, null, null).setBackgroundResource(R.drawable.letter_button_style);
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Layout depends on the LetterView's current width and height, so calling this before the view
	 * is measured passes zero sizes.
	 */
	public void updateLetterManager() {
		LetterManager letterManager = WritePadManager.getLetterShape(String.valueOf(currentLetter), letterView.getWidth(),
				letterView.getHeight());
		if (onLetterShapeChangeListener != null) {
			onLetterShapeChangeListener.OnLetterChanged(letterManager);
		}
	}

	/**
	 * Within each collection the group whose rect holds the touch point is marked selected and
	 * every other group unselected, each call getting the sibling list; the view is then redrawn.
	 */
	private void setSelectedLetterGroup(final MotionEvent event, final List<LetterGroupCollection> letterGroupCollections) {
		for (LetterGroupCollection lgc : letterGroupCollections) {
			for (LetterGroup lg : lgc.getLetterGroupCollection()) {
				if (lg.getRect().contains(event.getX(), event.getY())) {
					lg.setSelected(true, lgc.getLetterGroupCollection());
				} else {
					lg.setSelected(false, lgc.getLetterGroupCollection());
				}
			}
		}
		letterView.invalidate();
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// firstView stays null until getView has built position 0.
		View firstView2 = adapter.firstView;
		if (firstView2 != null) {
			firstView2.setBackgroundResource(R.drawable.shape_white_selected);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Together with onResume, returns the gallery to the first letter whenever the activity
		// comes back to the front.
		gallery.setSelection(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		gallery.setSelection(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		byte[] groupStates = WritePadManager.getLetterGroupStates();
		// Null states mean there is nothing to store, so neither the settings nor the shapes are
		// saved.
		if (groupStates != null) {
			// NO_WRAP keeps the encoded bytes on one line for storage under the current language.
			String states = Base64.encodeToString(groupStates, Base64.NO_WRAP);
			MainSettings.setGroupStates(this, WritePadManager.getLanguage(), states);
			WritePadManager.saveShapes();
		}
	}
}
