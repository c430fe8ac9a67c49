/*
 * Lists all autocorrect pairs so the user can tick several and delete them together. On each
 * resume the list is emptied and refilled through WritePadManager's enumeration, which reports
 * each pair to onWordPairAdded. onWordPairAdded keeps the list sorted by source word. Ticked rows
 * are tracked as adapter positions. Done runs a background task: it calls recoResetResult,
 * re-learns every pair whose position is not ticked, saves the word list and finishes with
 * RESULT_OK.
 */
package com.alvovan.writepad.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.alvovan.writepad.R;
import com.alvovan.writepad.WritePadAPI;
import com.alvovan.writepad.WritePadManager;
import com.alvovan.writepad.entity.AutocorrectorWordEntity;
import com.alvovan.writepad.preference.adapter.AbstractDeleteListAdapter;
import com.alvovan.writepad.preference.adapter.AutocorrectorDeleteWordListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class AutocorrectorDeleteListActivity extends Activity implements WritePadAPI.OnAutocorrectorListener {
    /**
     * Adapter built over wordEntities; its rows carry the holders that item clicks toggle.
     */
    private AutocorrectorDeleteWordListAdapter wordListAdapter;
    /**
     * Holds row positions, not pairs, so it only means something while the row order stays fixed.
     * refreshWords clears it together with the rows.
     */
    private final Set<Integer> wordEntitiesForDelete = new HashSet<Integer>();
    /**
     * Handed to the adapter at creation; onWordPairAdded adds to this list and then notifies the
     * adapter.
     */
    private ArrayList<AutocorrectorWordEntity> wordEntities;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here means that coming back to this screen drops any earlier ticks.
        refreshWords();
    }

    @Override
    protected void onStart() {
        EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }

    private void refreshWords() {
        // The rows come back unchecked, so the marked positions go with them.
        wordListAdapter.clear();
        wordEntitiesForDelete.clear();
        // The listener is set before the enumeration starts so that every pair it reports reaches
        // onWordPairAdded.
        WritePadManager.setOnAutocorrectorWordListener(this);
        WritePadManager.getEnumWordList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Marks the pair at each ticked position as checked again. With ticked positions {0, 2},
        // rows 0 and 2 are set checked and the other rows are left unchanged.
        for (int iw = 0; iw < wordListAdapter.getCount(); iw++) {
            if (wordEntitiesForDelete.contains(iw)) {
                final AutocorrectorWordEntity wordEntity = wordListAdapter.getItem(iw);
                wordEntity.setChecked(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autocorrector_delete);

        // The cancel button finishes with RESULT_OK and an empty Intent and changes no words.
        final Button removeButton = (Button) findViewById(R.id.cancel_btn);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutocorrectorDeleteListActivity.this.setResult(Activity.RESULT_OK, new Intent());
                AutocorrectorDeleteListActivity.this.finish();
            }
        });

        final Button doneButton = (Button) findViewById(R.id.ok_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is indeterminate and cancelable; cancelling it does not stop the
                // task.
                final ProgressDialog progressDialog = ProgressDialog.show(AutocorrectorDeleteListActivity.this, "", "Please wait...", true, true);
                final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onCancelled() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The result is set before finish() so the caller receives it; the dialog
                        // is dismissed after.
                        AutocorrectorDeleteListActivity.this.setResult(Activity.RESULT_OK, new Intent());
                        AutocorrectorDeleteListActivity.this.finish();
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onPreExecute() {
                        progressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // onWordPairAdded already keeps the list sorted, and Collections.sort is
                        // stable, so the ticked positions still name the same rows after this
                        // call.
                        Collections.sort(wordEntities, new AutocorrectorWordEntityComparator());
                        WritePadManager.recoResetResult();
                        int count = wordListAdapter.getCount();
                        // With five pairs and positions {1, 3} ticked, only positions 0, 2 and 4
                        // are learned again, each with its own flags.
                        for (int iw = 0; iw < count; iw++) {
                            if (!wordEntitiesForDelete.contains(iw)) {
                                AutocorrectorWordEntity wordEntity = wordListAdapter.getItem(iw);
                                WritePadManager.learnAutocorrectorWord(wordEntity.getWordFrom(), wordEntity.getWordTo(), wordEntity.getFlags(), false);
                            }
                        }
                        // Saved once, after all kept pairs are learned.
                        WritePadManager.saveWordList();
                        return null;
                    }
                };
                asyncTask.execute();
            }
        });

        ListView listView = (ListView) findViewById(R.id.autocorrector_listview);
        listView.setItemsCanFocus(false);
        wordEntities = new ArrayList<AutocorrectorWordEntity>();
        wordListAdapter = new AutocorrectorDeleteWordListAdapter(this, wordEntities);
        listView.setAdapter(wordListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The row holder stored as the view's tag carries the check state. A check adds
                // the position and an uncheck removes it; the set ignores a repeated add.
                final AbstractDeleteListAdapter.DeleteHolder holder = (AbstractDeleteListAdapter.DeleteHolder) view.getTag();
                boolean prevChecked = holder.isChecked();
                holder.setChecked(!prevChecked);
                if (!prevChecked) {
                    wordEntitiesForDelete.add(position);
                } else {
                    // With Set<Integer>, remove(int) is boxed to remove(Object), so this removes
                    // the value position and not an index.
                    wordEntitiesForDelete.remove(position);
                }
            }
        });

    }

    @Override
    public void onWordPairAdded(String wordFrom, String wordTo, int flags) {
        wordEntities.add(new AutocorrectorWordEntity(wordFrom, wordTo, flags));
        // The whole list is re-sorted after every reported pair, so loading n pairs runs n sorts.
        Collections.sort(wordEntities, new AutocorrectorWordEntityComparator());
        wordListAdapter.notifyDataSetChanged();
    }

    private static class AutocorrectorWordEntityComparator implements Comparator<AutocorrectorWordEntity> {
        @Override
        public int compare(AutocorrectorWordEntity lhs, AutocorrectorWordEntity rhs) {
            // Plain String order is case-sensitive: "Zoo" sorts before "apple" because uppercase
            // letters have lower code points.
            return lhs.getWordFrom().compareTo(rhs.getWordFrom());
        }
    }

}
