/*
 * Screen that lists the stored shorthands sorted by short text and lets the user add, edit and
 * delete them. The Add menu item and a row tap both open DialogHelper's shorthand dialog, which
 * reports back through onShortHandAdded. That method saves the entry via UserData and re-sorts the
 * shared list. A long press records the row and starts an action mode whose Delete item removes
 * user-defined entries and reloads the list through onShortHandDelete. The activity registers
 * itself with WritePadManager as the shorthand-delete listener.
 */
package com.alvovan.writepad.preference;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.alvovan.writepad.R;
import com.alvovan.writepad.WritePadAPI;
import com.alvovan.writepad.WritePadManager;
import com.alvovan.writepad.dao.ShortHand;
import com.alvovan.writepad.entity.AutocorrectorWordEntity;
import com.alvovan.writepad.preference.adapter.ShortHandListAdapter;
import com.alvovan.writepad.utils.UserData;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShortHandListActivity
        extends SherlockFragmentActivity
        implements DialogHelper.OnWordChanged,
                    WritePadAPI.OnShortHandDeleteListener {

    /**
     * Sorted by short text at every load and change. Row positions index into this list in
     * onItemClick, so it must stay in the same order as the adapter's rows.
     */
    private List<ShortHand> shortHandEntities;
    /**
     * Rebuilt from fresh data in onShortHandDelete and refreshed after adds and edits.
     */
    private ShortHandListAdapter wordListAdapter;

    // -------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies R.id.add, which onOptionsItemSelected handles.
        getSupportMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    protected void onStart() {
        // Analytics tracking of the activity starts before the normal start sequence.
        EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }

    // -------------------------------------------------------------------------
    @Override
    public void onShortHandDelete() {
        // Clears the adapter, loads the shorthands again from UserData, sorts them by short text
        // and hands the new list to the adapter. shortHandEntities then refers to the reloaded
        // list, so later row taps read current data.
        wordListAdapter.clear();
        shortHandEntities = UserData.getInstance(this).getShortHands(true);
        Collections.sort(shortHandEntities, new ShortHandWordEntityComparator());
        wordListAdapter.setWords(shortHandEntities);
        wordListAdapter.notifyDataSetChanged();
    }

    // -------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.add:
                // A fresh ShortHand with position -1 marks an entry that is not in the list yet.
                // onShortHandAdded decides by the entity's id whether to append it.
                AlertDialog.Builder shortHandDialog = DialogHelper.createShortHandDialog(this, R.string.insert_edit_shorthand, new ShortHand(), this, -1);
                shortHandDialog.show();
                break;
        }
        return true;
    }

    /**
     * Written by the long-click listener and read when an action item is clicked, so the action
     * mode acts on the row that was long-pressed.
     */
    private int selectedPosition = 0;

    /**
     * Orders by String.compareTo on the short text, which is case-sensitive. For example, "Btw"
     * sorts before "afk" because uppercase letters have lower code points.
     */
    private static class ShortHandWordEntityComparator implements Comparator<ShortHand> {

        @Override
        public int compare(ShortHand entity1, ShortHand entity2) {
            // getShortText() must not return null, or the sort throws.
            return entity1.getShortText().compareTo(entity2.getShortText());
        }
    }

    /**
     * Holds the most recent action mode. It is set on each long click and not reset when the mode
     * ends.
     */
    private ActionMode actionMode = null;

    // -------------------------------------------------------------------------
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is created first so it exists before any long click can start an action
        // mode.
        mCallback = new ActionMode.Callback() {

            // -------------------------------------------------------------
            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            // -------------------------------------------------------------
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = ShortHandListActivity.this.getSupportMenuInflater();
                inflater.inflate(R.menu.menu_delete, menu);
                return true;
            }

            // -------------------------------------------------------------
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the menu was not changed.
                return false;
            }

            // -------------------------------------------------------------
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // The entity is looked up before the switch, using the position saved at the long
                // press.
                final ShortHand entity = wordListAdapter.getItem(selectedPosition);
                switch (item.getItemId()) {
                    case R.id.delete:
                        // only user defined shorthands can be deleted
                        if (!entity.isUserDefined()) {
                            actionMode.finish();
                            Toast.makeText(ShortHandListActivity.this, R.string.system_shorthand_message, Toast.LENGTH_LONG).show();
                            return true;
                        }
                        final ProgressDialog progressDialog = ProgressDialog.show(ShortHandListActivity.this, "", "Please wait...", true, true);
                        // The background step only sorts the list. Removal by id and the reload
                        // both run in onPostExecute on the UI thread, followed by closing the
                        // progress dialog.
                        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

                            // -------------------------------------------------------------
                            @Override
                            protected void onCancelled() {
                                progressDialog.dismiss();
                            }

                            // -------------------------------------------------------------
                            @Override
                            protected void onPostExecute(Void result) {
                                UserData.getInstance(ShortHandListActivity.this).removeShortHand(entity.getId());
                                // Reloading here refreshes the adapter and the list so they
                                // reflect the removal.
                                onShortHandDelete();
                                progressDialog.dismiss();
                            }

                            // -------------------------------------------------------------
                            @Override
                            protected void onPreExecute() {
                                progressDialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                Collections.sort(shortHandEntities, new ShortHandWordEntityComparator());
                                return null;
                            }
                        };
                        asyncTask.execute();
                        // The action mode closes right after the task starts, before the entry is
                        // actually removed.
                        actionMode.finish();
                        break;
                }
                return false;
            }
        };
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Registered before the list is built, so a delete notification arriving later finds the
        // adapter created below.
        WritePadManager.setOnShortHandDeleteListener(this);
        setContentView(R.layout.shorthand);

        ListView shortHandListView = (ListView) findViewById(R.id.shorthand_listview);
        // The list is loaded and sorted before the adapter is built on it, so the first display is
        // already in order.
        shortHandEntities = UserData.getInstance(this).getShortHands(true);
        Collections.sort(shortHandEntities, new ShortHandWordEntityComparator());
        wordListAdapter = new ShortHandListAdapter(this, shortHandEntities);
        shortHandListView.setAdapter(wordListAdapter);
        shortHandListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // ShortHand's natural ordering is the same short-text order, so the rows, which share
        // this list with onItemClick, keep their places.
        Collections.sort(shortHandEntities);
        shortHandListView.setItemsCanFocus(true);
        shortHandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positionToInsert, long id) {
                if (actionMode != null)
                    actionMode.finish();
                // Reads from shortHandEntities by the tapped position, which relies on the list
                // and the adapter rows being in the same order.
                ShortHand shortHandEntity = shortHandEntities.get(positionToInsert);
                // The tapped position is passed on so the dialog can report it back with the
                // edited entity.
                AlertDialog.Builder shortHandDialog = DialogHelper.createShortHandDialog(ShortHandListActivity.this, R.string.insert_edit_shorthand, shortHandEntity, ShortHandListActivity.this, positionToInsert);
                shortHandDialog.show();
            }
        });
        shortHandListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position must be stored before startActionMode, because action item clicks
                // read it.
                selectedPosition = position;
                actionMode = startActionMode(mCallback);
                return true;
            }
        });
    }

    /**
     * Assigned in onCreate. It must be set before a long click calls startActionMode with it.
     */
    ActionMode.Callback mCallback;

    // -------------------------------------------------------------------------
    @Override
    public void onShortHandAdded(ShortHand shortHandEntity, int position) {
        // Entries with an empty short text or an empty full text are ignored and not saved.
        if (shortHandEntity.getShortText().length() <= 0 || shortHandEntity.getFullText().length() <= 0) {
            return;
        }
        // An id of 0 marks an entity not stored yet: it is saved and appended to the list. Any
        // other id is saved only, since the edited object is already in the list.
        if (shortHandEntity.getId() == 0) {
            UserData.getInstance(this).saveShortHand(shortHandEntity);
            shortHandEntities.add(shortHandEntity);
        } else {
            UserData.getInstance(this).saveShortHand(shortHandEntity);
        }
        // Re-sorting puts a new or renamed entry in its place before the adapter redraws.
        Collections.sort(shortHandEntities, new ShortHandWordEntityComparator());
        wordListAdapter.notifyDataSetChanged();
    }

    // -------------------------------------------------------------------------
    @Override
    public void onAutocorrectorChanged(AutocorrectorWordEntity autocorrectorWordEntity, int position) {
    }

    // -------------------------------------------------------------------------
    @Override
    public void onUserDictChanged(CharSequence newWord, int position) {
    }
}
