/*
 * Lets the user tick dictionary words and remove the ticked ones in one batch. On each resume the
 * list is refilled from the WritePadManager enumeration through onWordAdded, which keeps wordList
 * sorted by word, and earlier marks are dropped. Tapping a row toggles its holder's check and adds
 * or removes its entity in wordEntitiesForDelete. The OK button removes the marked entities on the
 * UI thread, rebuilds and saves the recognizer dictionary from the remaining words in a background
 * task, and finishes with RESULT_OK. Cancel finishes with RESULT_OK without touching the
 * dictionary.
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
import com.alvovan.writepad.entity.UserDictionaryWordEntity;
import com.alvovan.writepad.preference.adapter.AbstractDeleteListAdapter;
import com.alvovan.writepad.preference.adapter.UserDictionaryDeleteWordListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserDictionaryDeleteActivity extends Activity implements WritePadAPI.OnUserDictionaryListener {

    private UserDictionaryDeleteWordListAdapter wordListAdapter;

    private final List<UserDictionaryWordEntity> wordList = new ArrayList<UserDictionaryWordEntity>();

    /**
     * Entities marked for removal; contains and removeAll match them against list items through
     * the entity's equals.
     */
    private final List<UserDictionaryWordEntity> wordEntitiesForDelete = new ArrayList<UserDictionaryWordEntity>();

    @Override
    protected void onResume() {
        super.onResume();
        refreshWords();
    }

    @Override
    protected void onStart() {
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.activityStart(this);
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-applies the check mark to each adapter item that is still in the marked list, so
        // marked rows show as checked again after a configuration change.
        for (int i = 0; i < wordListAdapter.getCount(); i++) {
            if (wordEntitiesForDelete.contains(wordListAdapter.getItem(i))) {
                wordListAdapter.getItem(i).setChecked(true);
            }
        }

    }

    private void refreshWords() {
        // Clearing first prevents duplicate rows on a later resume, because onWordAdded appends
        // each enumerated word. The rows come back unchecked, so the marks go with them.
        wordListAdapter.clear();
        wordEntitiesForDelete.clear();

        WritePadManager.setOnUserDictionaryListener(this);
        WritePadManager.getEnumUserWordsList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_dictionary_delete);

        WritePadManager.recoInit(this);

        ListView userDictionaryListview = (ListView) findViewById(R.id.user_dictionary_listview);

        wordListAdapter = new UserDictionaryDeleteWordListAdapter(this, wordList);

        userDictionaryListview.setAdapter(wordListAdapter);

        userDictionaryListview.setItemsCanFocus(false);

        userDictionaryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AbstractDeleteListAdapter.DeleteHolder deleteHolder = (AbstractDeleteListAdapter.DeleteHolder) view.getTag();

                // The holder's state before the toggle decides the branch. An unchecked row
                // becomes checked and its entity is added; a checked row is cleared and its entity
                // is removed.
                final boolean checked = deleteHolder.isChecked();

                deleteHolder.setChecked(!checked);

                if (!checked) {
                    wordEntitiesForDelete.add((UserDictionaryWordEntity) deleteHolder.getEntity());
                } else {
                    wordEntitiesForDelete.remove((UserDictionaryWordEntity) deleteHolder.getEntity());
                }
            }
        });

        // cancel
        Button cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns the same result code as a completed save, with an empty intent,
                // and changes nothing.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });

        // ok button
        Button okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Indeterminate, cancelable dialog shown while the rebuild runs.
                final ProgressDialog progressDialog = ProgressDialog.show(UserDictionaryDeleteActivity.this, "", "Please wait...",
                        true, true);
                AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onCancelled() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Runs after the save, so the caller gets RESULT_OK only once the
                        // dictionary has been written.
                        setResult(RESULT_OK, new Intent());
                        finish();
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onPreExecute() {
                        progressDialog.show();
                        // Runs on the UI thread before doInBackground, so the background rebuild
                        // only sees the words that were kept.
                        wordList.removeAll(wordEntitiesForDelete);
                        wordListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {

                        // Sorted by word so the new dictionary receives words in that order. The
                        // steps are a new dictionary, then every remaining word added, then a
                        // save.
                        Collections.sort(wordList, new UserDictionaryWordEntityComparator());

                        WritePadManager.recoNewDict();
                        for (UserDictionaryWordEntity userDictionaryWordEntity : wordList) {
                            WritePadManager.recoAddWord(userDictionaryWordEntity.toString());
                        }
                        WritePadManager.saveUserDict();

                        return null;
                    }

                };
                asyncTask.execute();
            }
        });

    }

    @Override
    public void onWordAdded(String word) {
        wordList.add(new UserDictionaryWordEntity(word));
        // Re-sorting on every arrival keeps the list ordered whatever order the enumeration
        // reports words in, at the cost of one sort per word.
        Collections.sort(wordList, new UserDictionaryWordEntityComparator());
        wordListAdapter.notifyDataSetChanged();
    }

    /**
     * Orders entities by the natural ordering of their getWord values.
     */
    private static class UserDictionaryWordEntityComparator implements Comparator<UserDictionaryWordEntity> {

        @Override
        public int compare(UserDictionaryWordEntity userDictionaryWordEntity1,
                UserDictionaryWordEntity userDictionaryWordEntity2) {
            return userDictionaryWordEntity1.getWord().compareTo(userDictionaryWordEntity2.getWord());
        }
    }
}
