package com.alvovan.writepad.preference.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.alvovan.writepad.R;
import com.alvovan.writepad.entity.AutocorrectorWordEntity;

import java.util.List;

/**
 * Autocorrector pairs, one autocorrector_item row each; the row's word_text shows the pair as
 * wordFrom &rarr; wordTo. The adapter works on the caller's list itself.
 */
public class AutocorrectorWordListAdapter extends ArrayAdapter<AutocorrectorWordEntity> {

    public AutocorrectorWordListAdapter(Context context, List<AutocorrectorWordEntity> words) {
        // ArrayAdapter fills word_text with each entity's toString().
        super(context, R.layout.autocorrector_item, R.id.word_text, words);
    }

}
