/*
 * Shows the autocorrect pairs sorted by source word and lets the user add, edit and delete them.
 * On every resume the adapter is cleared and the pairs are enumerated again from WritePadManager;
 * they arrive one at a time through onWordPairAdded. Add and edit open a DialogHelper dialog that
 * reports back through onAutocorrectorChanged, with index -1 for a new pair or the row index for
 * an edit. Deletion is offered from a context menu and from an action mode started by a long
 * press. Each change is applied the same way in the background: sort, recoResetResult, re-learn
 * each remaining pair, then saveWordList.
 */
package com.alvovan.writepad.preference;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.alvovan.writepad.R;
import com.alvovan.writepad.WritePadAPI;
import com.alvovan.writepad.WritePadManager;
import com.alvovan.writepad.dao.ShortHand;
import com.alvovan.writepad.entity.AutocorrectorWordEntity;
import com.alvovan.writepad.preference.adapter.AutocorrectorWordListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AutocorrectorListActivity extends SherlockFragmentActivity implements
        DialogHelper.OnWordChanged, WritePadAPI.OnAutocorrectorListener {

    /**
     * Wraps wordEntities; the delete paths read pairs from it by position and remove the deleted
     * pair from it.
     */
    private AutocorrectorWordListAdapter wordListAdapter;

    /**
     * The list handed to the adapter. onAutocorrectorChanged and onWordPairAdded change it
     * directly, and the background tasks sort it in place.
     */
    private List<AutocorrectorWordEntity> wordEntities;

    /**
     * Set on each long press; the callback finishes it right after starting a deletion.
     */
    private ActionMode actionMode = null;

    /**
     * The long-pressed row. The action-mode delete reads it once to find the pair, and again in
     * the background loop to skip that row.
     */
    private int selectedPosition = 0;

    /**
     * Created in onCreate before any long press can start the action mode.
     */
    ActionMode.Callback mCallback;

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list from WritePadManager, which also picks up changes saved while this
        // screen was hidden.
        refreshWords();
    }

    private void refreshWords() {
        wordListAdapter.clear();
        // The listener is set before the enumeration so that every pair it reports reaches
        // onWordPairAdded.
        WritePadManager.setOnAutocorrectorWordListener(this);
        WritePadManager.getEnumWordList();
    }

    @Override
    protected void onStart() {
        EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }

    /**
     * Required by the listener interface; this screen does not handle shorthand entries.
     */
    @Override
    public void onShortHandAdded(ShortHand shortHand, int index) {
    }

    @Override
    public void onAutocorrectorChanged(final AutocorrectorWordEntity wordEntity, final int index) {
        // Rejects the pair if either side is null or blank after trimming. For example, a source
        // of "  " trims to length 0 and returns with no dialog and no change.
        if (wordEntity.getWordFrom() == null || wordEntity.getWordFrom().trim().length() <= 0 || wordEntity.getWordTo() == null || wordEntity.getWordTo().trim().length() <= 0) {
            return;
        }

        // Shown before the list changes and dismissed in onPostExecute or onCancelled.
        final ProgressDialog progressDialog = ProgressDialog.show(AutocorrectorListActivity.this, null, getString(R.string.please_wait), true, true);

        // a negative index means a new word pair
        if (index >= 0) {
            // An edit copies the dialog's values into the existing row object through setAll. A
            // new pair is appended unsorted; the task below sorts it into place.
            wordEntities.get(index).setAll(wordEntity);
        } else {
            wordEntities.add(wordEntity);
        }

        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onCancelled() {
                progressDialog.dismiss();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // After saving, the list is rebuilt from WritePadManager instead of trusting the
                // local copy.
                AutocorrectorListActivity.this.refreshWords();
                progressDialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Sorting first means the pairs are learned again in source-word order.
                Collections.sort(wordEntities, new AutocorrectorWordEntityComparator());
                WritePadManager.recoResetResult();
                // Every pair is learned again, including the new or edited one, each with its own
                // flags.
                for (AutocorrectorWordEntity item : wordEntities) {
                    WritePadManager.learnAutocorrectorWord(item.getWordFrom(), item.getWordTo(), item.getFlags(), false);
                }
                WritePadManager.saveWordList();
                return null;
            }
        };
        task.execute();
    }

    /**
     * Required by the listener interface; this screen does not handle user dictionary words.
     */
    @Override
    public void onUserDictChanged(CharSequence word, int index) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the add item handled in onOptionsItemSelected.
        getSupportMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            case R.id.add:
                // Starts from an empty pair with index -1, which onAutocorrectorChanged treats as
                // a new pair to append.
                AlertDialog.Builder autocorrectorDialog = DialogHelper.createAutocorrectorDialog(
                        this,
                        R.string.insert_word_pairs,
                        new AutocorrectorWordEntity(),
                        this,
                        -1
                );

                autocorrectorDialog.show();
                result = true;

                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Uses the same delete menu as the action mode. The list is registered for it in onCreate.
        getMenuInflater().inflate(R.menu.menu_delete, menu);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        final boolean result;
        // The pair is fetched before the task starts, so onPostExecute removes that same object
        // from the adapter.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final AutocorrectorWordEntity entity = wordListAdapter.getItem(info.position);
        switch (item.getItemId()) {
            case R.id.delete:
                final ProgressDialog progressDialog = ProgressDialog.show(AutocorrectorListActivity.this, "", "Please wait...", true, true);
                final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onCancelled() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The row is removed from the adapter only after the save, without a new
                        // enumeration.
                        progressDialog.dismiss();
                        AutocorrectorListActivity.this.wordListAdapter.remove(entity);
                        AutocorrectorListActivity.this.wordListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onPreExecute() {
                        progressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        Collections.sort(wordEntities, new AutocorrectorWordEntityComparator());
                        WritePadManager.recoResetResult();
                        int count = wordListAdapter.getCount();
                        for (int iw = 0; iw < count; iw++) {
                            // With four pairs and position 2 chosen, positions 0, 1 and 3 are
                            // learned again and position 2 is dropped.
                            if (iw != info.position) {
                                AutocorrectorWordEntity wordEntity = wordListAdapter.getItem(iw);
                                WritePadManager.learnAutocorrectorWord(wordEntity.getWordFrom(), wordEntity.getWordTo(), wordEntity.getFlags(), false);
                            }
                        }
                        WritePadManager.saveWordList();
                        return null;
                    }
                };
                asyncTask.execute();
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                AutocorrectorListActivity.this.getSupportMenuInflater().inflate(R.menu.menu_delete, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returns false because the menu does not change after it is created.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Returns false whether or not the delete item was pressed.
                final boolean result = false;
                if (item.getItemId() == R.id.delete) {
                    // The pair is looked up at the long-pressed position before the task runs.
                    final AutocorrectorWordEntity entity = wordListAdapter.getItem(selectedPosition);
                    final ProgressDialog progressDialog = ProgressDialog.show(AutocorrectorListActivity.this, "", "Please wait...", true, true);
                    final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onCancelled() {
                            progressDialog.dismiss();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            progressDialog.dismiss();
                            AutocorrectorListActivity.this.wordListAdapter.remove(entity);
                            AutocorrectorListActivity.this.wordListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void onPreExecute() {
                            progressDialog.show();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            Collections.sort(wordEntities, new AutocorrectorWordEntityComparator());
                            WritePadManager.recoResetResult();
                            int count = wordListAdapter.getCount();
                            for (int iw = 0; iw < count; iw++) {
                                if (iw != selectedPosition) {
                                    AutocorrectorWordEntity wordEntity = wordListAdapter.getItem(iw);
                                    WritePadManager.learnAutocorrectorWord(wordEntity.getWordFrom(), wordEntity.getWordTo(), wordEntity.getFlags(), false);
                                }
                            }
                            WritePadManager.saveWordList();
                            return null;
                        }
                    };
                    asyncTask.execute();
                    // Closes the action bar at once while the deletion goes on in the background.
                    actionMode.finish();
                }
                return result;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        };
        // The recognizer is set up before the layout and before onResume asks it to enumerate
        // pairs.
        WritePadManager.recoInit(this);
        setContentView(R.layout.autocorrector);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        final ListView listView = (ListView) findViewById(R.id.autocorrector_listview);
        wordEntities = new ArrayList<AutocorrectorWordEntity>();
        wordListAdapter = new AutocorrectorWordListAdapter(this, wordEntities);
        listView.setAdapter(wordListAdapter);
        // Connects the list to the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        Collections.sort(wordEntities);

        listView.setItemsCanFocus(false);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the action mode starts, so its delete item acts on
                // this row.
                selectedPosition = position;
                actionMode = startActionMode(mCallback);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int index,
                                    long id) {
                // Passes the live row object and its index into the dialog, so a confirmed edit
                // comes back to onAutocorrectorChanged with that index.
                AutocorrectorWordEntity wordEntity = wordEntities.get(index);

                final AlertDialog.Builder autocorrectorDialog = DialogHelper.createAutocorrectorDialog(
                        AutocorrectorListActivity.this,
                        R.string.edit_word_pairs,
                        wordEntity,
                        AutocorrectorListActivity.this,
                        index
                );
                autocorrectorDialog.show();
            }
        });
    }

    @Override
    public void onWordPairAdded(String wordFrom, String wordTo, int flags) {
        // Each reported pair is added and the whole list is sorted again, so loading n pairs runs
        // n sorts.
        wordEntities.add(new AutocorrectorWordEntity(wordFrom, wordTo, flags));
        Collections.sort(wordEntities, new AutocorrectorWordEntityComparator());
        wordListAdapter.notifyDataSetChanged();
    }

    private static class AutocorrectorWordEntityComparator implements Comparator<AutocorrectorWordEntity> {
        @Override
        public int compare(AutocorrectorWordEntity lhs, AutocorrectorWordEntity rhs) {
            // Plain String order is case-sensitive, so "Zoo" sorts before "apple".
            return lhs.getWordFrom().compareTo(rhs.getWordFrom());
        }
    }
}
