/*
 * Inflates a user_dictionary_item row only when the list has no recycled row to offer, stores a
 * holder with the row's word_text view as its tag, and on each call writes the item's toString()
 * into that view through the holder.
 */
package com.alvovan.writepad.preference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvovan.writepad.R;
import com.alvovan.writepad.entity.UserDictionaryWordEntity;

import java.util.List;

/**
 * User dictionary words, one user_dictionary_item row each. The adapter works on the caller's
 * list itself, and each row's tag is its DictionaryWordHolder.
 */
public class UserDictionaryWordListAdapter extends ArrayAdapter<UserDictionaryWordEntity> {

	public UserDictionaryWordListAdapter(Context context, List<UserDictionaryWordEntity> words) {
		super(context, R.layout.user_dictionary_item, words);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// Only views made here arrive back as convertView, so each one already carries the
		// DictionaryWordHolder tag that the cast below relies on.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.user_dictionary_item, parent, false);
			view.setTag(new DictionaryWordHolder(view));
		}

		DictionaryWordHolder holder = (DictionaryWordHolder) view.getTag();
		// The text is set on every call because a recycled row still shows the word of its
		// previous position.
		holder.getWordTextView().setText(getItem(position).toString());

		return view;
	}

	public static class DictionaryWordHolder {

		private final TextView wordTextView;

		DictionaryWordHolder(View base) {
			// Runs once per inflated row, which keeps findViewById out of scrolling.
			wordTextView = (TextView) base.findViewById(R.id.word_text);
		}

		public TextView getWordTextView() {
			return wordTextView;
		}
	}

}
