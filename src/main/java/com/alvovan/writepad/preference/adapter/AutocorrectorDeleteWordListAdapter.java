/*
 * Binds autocorrector word entities to the shared delete-row layout, relying on the base adapter
 * for row display and check handling.
 */
package com.alvovan.writepad.preference.adapter;

import android.content.Context;

import com.alvovan.writepad.R;
import com.alvovan.writepad.entity.AutocorrectorWordEntity;

import java.util.List;

/**
 * Adapter class for word wordList manager
 */
public class AutocorrectorDeleteWordListAdapter extends AbstractDeleteListAdapter<AutocorrectorWordEntity> {

    public AutocorrectorDeleteWordListAdapter(Context context, List<AutocorrectorWordEntity> wordList) {
        // Every row uses word_delete_item, which must contain the delete_checkbox and word_text
        // views the base holder looks up.
        super(context, R.layout.word_delete_item, wordList);
    }

}
