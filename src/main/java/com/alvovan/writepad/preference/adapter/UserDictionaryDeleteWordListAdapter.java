/*
 * Binds user dictionary word entities to the shared delete-row layout, leaving row display and
 * check handling to the base adapter.
 */
package com.alvovan.writepad.preference.adapter;

import android.content.Context;

import com.alvovan.writepad.R;
import com.alvovan.writepad.entity.UserDictionaryWordEntity;

import java.util.List;

/**
 * Adapter to manage user dictionary words
 */
public class UserDictionaryDeleteWordListAdapter extends AbstractDeleteListAdapter<UserDictionaryWordEntity> {

    public UserDictionaryDeleteWordListAdapter(Context context, List<UserDictionaryWordEntity> words) {
        // The layout must provide the delete_checkbox and word_text views that the base holder
        // looks up.
        super(context, R.layout.word_delete_item, words);
    }

}
