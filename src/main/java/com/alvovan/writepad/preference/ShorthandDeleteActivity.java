/*
 * Screen for removing shorthands in bulk. It lists them sorted by short text, and each row tap
 * toggles the row's check state and records its position in shortHandForDelete. OK starts a
 * background task that removes each checked, user-defined entry by id. The task then sets
 * RESULT_OK, finishes and calls WritePadManager.onShortHandDeleted. Cancel finishes with RESULT_OK
 * and deletes nothing.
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
import com.alvovan.writepad.WritePadManager;
import com.alvovan.writepad.dao.ShortHand;
import com.alvovan.writepad.preference.adapter.AbstractShorthandDeleteListAdapter;
import com.alvovan.writepad.utils.UserData;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShorthandDeleteActivity extends Activity {

    private List<ShortHand> shortHandEntities;
    private ShortHandDeleteWordListAdapter wordListAdapter;

    /**
     * Holds row positions, not ids, so it is valid only while the list keeps the order it had when
     * the rows were tapped. The set drops repeated positions.
     */
    private final Set<Integer> shortHandForDelete = new HashSet<Integer>();

    // -------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change, marks as checked the items at every recorded position, so
        // the checks match the recorded selection.
        super.onConfigurationChanged(newConfig);
        for (int iw = 0; iw < wordListAdapter.getCount(); iw++) {
            if (shortHandForDelete.contains(iw)) {
                wordListAdapter.getItem(iw).setChecked(true);
            }
        }
    }

    @Override
    protected void onStart() {
        EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }

    // -------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shorthand_delete);

        Button cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel also returns RESULT_OK with an empty intent, so the caller cannot tell
                // cancel from delete by the result code.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        Button okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Indeterminate and cancelable, shown while the deletions run.
                final ProgressDialog progressDialog = ProgressDialog.show(ShorthandDeleteActivity.this, "", "Please wait...", true, true);
                AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

                    // -------------------------------------------------------------
                    @Override
                    protected void onCancelled() {
                        progressDialog.dismiss();
                    }

                    // -------------------------------------------------------------
                    @Override
                    protected void onPostExecute(Void result) {
                        // The result is set and the activity finished before deletion listeners
                        // are told, and the progress dialog is dismissed last.
                        ShorthandDeleteActivity.this.setResult(RESULT_OK, new Intent());
                        ShorthandDeleteActivity.this.finish();
                        WritePadManager.onShortHandDeleted();
                        progressDialog.dismiss();
                    }

                    // -------------------------------------------------------------
                    @Override
                    protected void onPreExecute() {
                        progressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Collections.sort is stable and the list was already sorted by the same
                        // comparator at load time, so this sort keeps every position and the
                        // recorded positions still match the rows.
                        Collections.sort(shortHandEntities, new ShorthandComparator());
                        // Each row is checked against the set by its index, and matching entries
                        // are removed through UserData by their id.
                        int wordsCount = wordListAdapter.getCount();
                        for (int iw = 0; iw < wordsCount; iw++) {
                            ShortHand entity = wordListAdapter.getItem(iw);
                            // only checked, user defined shorthands are removed
                            if (shortHandForDelete.contains(iw) && entity.isUserDefined()) {
                                UserData.getInstance(ShorthandDeleteActivity.this).removeShortHand(entity.getId());
                            }
                        }
                        return null;
                    }
                };
                asyncTask.execute();
            }
        });

        ListView shortHandListView = (ListView) findViewById(R.id.shorthand_listview);
        // Rows do not take focus, so taps reach the list's item click listener.
        shortHandListView.setItemsCanFocus(false);

        // Loaded and sorted before the adapter is built, which fixes the positions that
        // shortHandForDelete records.
        shortHandEntities = UserData.getInstance(ShorthandDeleteActivity.this).getShortHands(true);
        Collections.sort(shortHandEntities, new ShorthandComparator());
        wordListAdapter = new ShortHandDeleteWordListAdapter(ShorthandDeleteActivity.this, shortHandEntities);
        shortHandListView.setAdapter(wordListAdapter);
        shortHandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's check state lives in the holder stored as the view's tag and is
                // flipped on each tap.
                AbstractShorthandDeleteListAdapter.ShortHandDeleteHolder holder = (AbstractShorthandDeleteListAdapter.ShortHandDeleteHolder) view.getTag();
                boolean isChecked = holder.isChecked();
                holder.setChecked(!isChecked);
                // The set follows the new state: a row checked now is added and a row unchecked
                // now is removed.
                if (!isChecked) {
                    shortHandForDelete.add(position);
                } else {
                    shortHandForDelete.remove(position);
                }
            }
        });

    }

    /**
     * Sorts by String.compareTo on the short text, which is case-sensitive and the same order as
     * the shorthand list screen uses.
     */
    private static class ShorthandComparator implements Comparator<ShortHand> {

        // ----------------------------------------------------------------------
        @Override
        public int compare(ShortHand lhs, ShortHand rhs) {
            return lhs.getShortText().compareTo(rhs.getShortText());
        }
    }

}
