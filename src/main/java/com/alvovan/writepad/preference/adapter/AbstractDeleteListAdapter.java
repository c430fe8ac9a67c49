/*
 * Adapts a list of checkable entities into list rows that each show the entity's text and a delete
 * checkbox. Each row view is inflated once, given a DeleteHolder as its tag, and refilled from the
 * entity at its position every time the list shows it. The holder keeps the checkbox and the
 * entity's own checked flag in step, so the entities record which rows are marked for deletion.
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
import com.alvovan.writepad.entity.CheckableEntity;

import java.util.List;

/**
 * Base class with delete functionality for word manager list adapters
 * 
 * @param <T> an entity wrapper class that extends {@link CheckableEntity} base class
 */
public class AbstractDeleteListAdapter<T extends CheckableEntity> extends ArrayAdapter<T> {

    private final int res;
    /**
     * The same list is passed to ArrayAdapter, so the count and items here read that list.
     */
    private final List<T> items;

    public AbstractDeleteListAdapter(Context context, int textViewResourceId, List<T> items) {
        super(context, textViewResourceId, items);
        this.res = textViewResourceId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return items.get(index);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public long getItemId(int index) {
        // The position serves as the id, so ids are not stable if the list changes order.
        return index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A recycled row already carries its holder, so inflation and view lookups happen only for
        // new rows.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(res, parent, false);

            DeleteHolder holder = new DeleteHolder(view);
            view.setTag(holder);

        }

        // The holder is rebound on every call, because a recycled row may have shown another
        // entity.
        DeleteHolder holder = (DeleteHolder) view.getTag();
        holder.fill(getItem(position));

        return view;
    }

    /**
     * Holder class for word manager views
     */
    public class DeleteHolder {

        private final CheckBox deleteCheckBox;
        private final TextView entityTextView;

        private T entity;

        DeleteHolder(View base) {
            deleteCheckBox = (CheckBox) base.findViewById(R.id.delete_checkbox);
            entityTextView = (TextView) base.findViewById(R.id.word_text);
        }

        public T getEntity() {
            return entity;
        }

        public boolean isChecked() {
            return deleteCheckBox.isChecked();
        }

        /**
         * Requires a prior fill, since entity is null until then; it updates both the box and the
         * entity so the mark survives view recycling.
         */
        public void setChecked(boolean b) {
            deleteCheckBox.setChecked(b);
            entity.setChecked(b);
        }

        public void fill(T objectForDelete) {

            // The entity is stored so that getEntity and setChecked act on the item this row now
            // shows.
            this.entity = objectForDelete;

            entityTextView.setText(objectForDelete.toString());
            deleteCheckBox.setChecked(objectForDelete.isChecked());
        }

    }
}
