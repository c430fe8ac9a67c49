/*
 * Delete-list adapter for shorthands, bound to the shorthand_delete_item row layout.
 */
package com.alvovan.writepad.preference;

import android.content.Context;

import com.alvovan.writepad.R;
import com.alvovan.writepad.dao.ShortHand;
import com.alvovan.writepad.preference.adapter.AbstractShorthandDeleteListAdapter;

import java.util.List;

class ShortHandDeleteWordListAdapter extends AbstractShorthandDeleteListAdapter {

    public ShortHandDeleteWordListAdapter(Context context, List<ShortHand> words) {
        super(context, R.layout.shorthand_delete_item, words);
    }

}
