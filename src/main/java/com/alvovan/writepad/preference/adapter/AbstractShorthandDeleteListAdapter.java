/*
 * Adapts a list of ShortHand entries into rows that show the short text, the full text and a
 * delete checkbox. Rows are inflated once with a ShortHandDeleteHolder as their tag, and every
 * getView rebinds the holder to the entry at that position. Only user-defined entries get a
 * visible checkbox, so only those can be marked; the holder writes each mark both to the box and
 * to the entry itself.
 */
package com.alvovan.writepad.preference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvovan.writepad.R;
import com.alvovan.writepad.dao.ShortHand;

import java.util.List;

/**
 * Base class with delete functionality for shorthand manager list adapters
 * 
 */
public class AbstractShorthandDeleteListAdapter extends ArrayAdapter<ShortHand> {

    private final int res;
    /**
     * The same list is handed to ArrayAdapter, so this adapter and its base see the same entries.
     */
    private final List<ShortHand> items;

    public AbstractShorthandDeleteListAdapter(Context context, int textViewResourceId, List<ShortHand> items) {
        super(context, textViewResourceId, items);
        this.res = textViewResourceId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShortHand getItem(int index) {
        return items.get(index);
    }

    public List<ShortHand> getItems() {
        return items;
    }

    @Override
    public long getItemId(int index) {
        // The position is the id; ids shift whenever entries are inserted or removed.
        return index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Inflating only when no view is recycled keeps the findViewById lookups to one per row
        // view.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(res, parent, false);

            ShortHandDeleteHolder holder = new ShortHandDeleteHolder(view);
            view.setTag(holder);

        }

        // Rebinding is needed on every call, because a recycled row may still show a previous
        // entry.
        ShortHandDeleteHolder holder = (ShortHandDeleteHolder) view.getTag();
        ShortHand entity = getItem(position);
        holder.fill(entity);

        return view;
    }

    /**
     * Holder class for shorthand manager views
     */
    public class ShortHandDeleteHolder {

        private final CheckBox deleteCheckBox;
        private final TextView shortTextView;
        private final TextView fullTextView;

        private ShortHand entity;

        ShortHandDeleteHolder(View base) {
            deleteCheckBox = (CheckBox) base.findViewById(R.id.delete_checkbox);
            shortTextView = (TextView) base.findViewById(R.id.shorthand_short_text);
            fullTextView = (TextView) base.findViewById(R.id.shorthand_full_text);
        }

        public ShortHand getEntity() {
            return entity;
        }

        public boolean isChecked() {
            return deleteCheckBox.isChecked();
        }

        public void setChecked(boolean b) {
            deleteCheckBox.setChecked(b);
            // Assumes fill has run, since entity starts null; storing the mark on the entry keeps
            // it when the row is recycled.
            entity.setChecked(b);
        }

        public void fill(ShortHand entity) {

            this.entity = entity;

            // The short column uses toString, while the full column reads getFullText directly.
            shortTextView.setText(entity.toString());
            fullTextView.setText(entity.getFullText());
            // Entries that are not user-defined hide the box entirely (GONE), so their rows cannot
            // be marked.
            deleteCheckBox.setVisibility(entity.isUserDefined() ? View.VISIBLE : View.GONE);
            // The box is reset from the entry each time, so a recycled row never keeps the
            // previous entry's mark.
            deleteCheckBox.setChecked(entity.isChecked());
        }

    }
}
