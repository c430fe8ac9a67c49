/*
 * Shows ShortHand entries as read-only rows that each pair a short text with its full text, with
 * no delete checkbox. Each row view is inflated once with a ShortHandWordHolder as its tag, and
 * getView rebinds that holder to the entry at the requested position. The words field can be
 * swapped through setWords, and the count and item lookups then read the new list.
 */
package com.alvovan.writepad.preference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvovan.writepad.R;
import com.alvovan.writepad.dao.ShortHand;

import java.util.List;

public class ShortHandListAdapter extends ArrayAdapter<ShortHand> {

	/**
	 * getCount and getItem read this field, not the list handed to the ArrayAdapter constructor.
	 */
	private List<ShortHand> words;

	public ShortHandListAdapter(Context context, List<ShortHand> words) {
		super(context, R.layout.shorthand_item, words);
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public ShortHand getItem(int index) {
		return words.get(index);
	}

	/**
	 * Only the field changes; the list must be shown again (for example through
	 * notifyDataSetChanged) for rows to reflect it.
	 */
	public void setWords(List<ShortHand> words) {
		this.words = words;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The entry is fetched first, so a position out of range fails before any view work.
		ShortHand shortHand = getItem(position);

		View view = convertView;
		if (view == null) {

			view = LayoutInflater.from(getContext()).inflate(R.layout.shorthand_item, parent, false);

			TextView shortText = (TextView) view.findViewById(R.id.shorthand_short_text);
			TextView fullText = (TextView) view.findViewById(R.id.shorthand_full_text);

			shortText.setTextColor(shortText.getTextColors());
			fullText.setTextColor(fullText.getTextColors());

			ShortHandWordHolder holder = new ShortHandWordHolder(view);
			view.setTag(holder);
		}

		// A recycled view already holds its holder, so only the text values change here.
		ShortHandWordHolder holder = (ShortHandWordHolder) view.getTag();
		holder.setShortHand(shortHand);

		return view;
	}

	class ShortHandWordHolder {

		private final TextView shortText;
		private final TextView fullText;

		ShortHandWordHolder(View base) {
			shortText = (TextView) base.findViewById(R.id.shorthand_short_text);
			fullText = (TextView) base.findViewById(R.id.shorthand_full_text);
		}

		public void setShortHand(ShortHand shortHand) {
			// Unlike the delete adapter, the short column reads getShortText rather than toString.
			shortText.setText(shortHand.getShortText());
			fullText.setText(shortHand.getFullText());
		}
	}

}
