/*
 * Shows the user dictionary as a list and lets the user add, edit and delete words. On resume the
 * list is emptied and refilled through the WritePadManager enumeration, with this activity as the
 * listener, so its onWordAdded appends each reported word. Every change goes to wordList first and
 * then through refreshUserDictionary, which sorts the list, rebuilds the recognizer dictionary
 * from every entry, saves it and redraws the rows. A long press records the row in
 * selectedPosition and starts an action mode whose delete item removes that row. The context menu
 * can also delete, and DialogHelper dialogs supply added and edited words.
 */
package com.alvovan.writepad.preference;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.alvovan.writepad.entity.UserDictionaryWordEntity;
import com.alvovan.writepad.preference.adapter.UserDictionaryWordListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDictionaryActivity extends SherlockFragmentActivity implements WritePadAPI.OnUserDictionaryListener {
    /**
     * Every dictionary rebuild reads from this list; when sorted, it follows the entity's natural
     * ordering.
     */
    private List<UserDictionaryWordEntity> wordList;

    private UserDictionaryWordListAdapter wordListAdapter;

    /**
     * Assigned by the long-click handler and finished from the delete action, so that action only
     * runs after a long press has set it.
     */
    private ActionMode actionMode = null;

    /**
     * Row index of the last long press; the action-mode delete removes this index from wordList.
     */
    private int selectedPosition = 0;

    @Override
    protected void onResume() {
        super.onResume();
        refreshWords();
        // Sorts with the entity's natural ordering and covers only the words already in the list
        // when this line runs; onWordAdded itself appends without sorting.
        Collections.sort(wordList);
    }

    @Override
    protected void onStart() {
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.activityStart(this);
        super.onStart();
    }

    private void refreshWords() {
        wordListAdapter.clear();

        // The listener is set before the enumeration is requested so that the words it reports
        // reach this activity's onWordAdded.
        WritePadManager.setOnUserDictionaryListener(this);
        WritePadManager.getEnumUserWordsList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.add:
                // The add dialog gets no starting text and position -1; only the user-dictionary
                // callback acts, and it ignores the position.
                AlertDialog.Builder alert = DialogHelper
                        .createDialog(this, R.string.insert_word, null, new DialogHelper.OnWordChanged() {
                            @Override
                            public void onShortHandAdded(ShortHand cs, int position) {
                                // do nothing
                            }

                            @Override
                            public void onAutocorrectorChanged(AutocorrectorWordEntity wordEntity, int position) {
                                // do nothing
                            }

                            @Override
                            public void onUserDictChanged(CharSequence s, int position) {
                                addDict(s.toString());
                            }

                        }, -1);
                alert.show();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }

    /**
     * Shared by every long press; its delete item removes the row stored in selectedPosition and
     * then closes the mode.
     */
    ActionMode.Callback mCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                getSupportMenuInflater().inflate(R.menu.menu_delete, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the action mode that the menu was not changed after
                // creation.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.delete) {
                    deleteDict(selectedPosition);
                    actionMode.finish();
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        };
        setContentView(R.layout.user_dictionary);

        WritePadManager.recoInit(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView userDictionaryListview = (ListView) findViewById(R.id.user_dictionary_listview);

        wordList = new ArrayList<UserDictionaryWordEntity>();

        wordListAdapter = new UserDictionaryWordListAdapter(this, wordList);
        userDictionaryListview.setAdapter(wordListAdapter);
        registerForContextMenu(userDictionaryListview);

        userDictionaryListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedPosition = position;
                // Kept so the delete action can finish this mode after removing the word.
                actionMode = startActionMode(mCallback);

                // Returning true consumes the long press.
                return true;
            }
        });

        userDictionaryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Holds the dialog opened by the latest click so the edit callback can dismiss it;
            // alert.show() assigns it before the user can confirm.
            private AlertDialog show;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                UserDictionaryWordListAdapter.DictionaryWordHolder dictionaryWordHolder = (UserDictionaryWordListAdapter.DictionaryWordHolder) view
                        .getTag();
                // Prefills the dialog with the word shown in the tapped row, read from the view
                // holder stored in the row's tag.
                AlertDialog.Builder alert = DialogHelper.createDialog(UserDictionaryActivity.this, R.string.edit_word,
                        dictionaryWordHolder.getWordTextView().getText(), new DialogHelper.OnWordChanged() {

                            @Override
                            public void onShortHandAdded(ShortHand cs, int position) {
                                // do nothing
                            }

                            @Override
                            public void onAutocorrectorChanged(AutocorrectorWordEntity wordEntity, int position) {
                                // do nothing
                            }

                            @Override
                            public void onUserDictChanged(CharSequence s, int position) {
                                // This position is the one DialogHelper passes back and shadows
                                // the clicked position, which was handed to createDialog.
                                editDict(s.toString(), position);
                                show.dismiss();
                            }

                        }, position);

                show = alert.show();
            }

        });
    }

    private void deleteDict(final int position) {
        wordList.remove(position);
        refreshUserDictionary();
    }

    private void addDict(final String dict) {
        // Blank input is dropped: null, empty or whitespace-only text such as "   " trims to
        // length 0. Accepted text is stored untrimmed, so " cat " keeps its spaces.
        if (dict != null && dict.trim().length() > 0) {
            wordList.add(new UserDictionaryWordEntity(dict));
            refreshUserDictionary();
        }
    }

    private void editDict(final String dict, final int position) {
        // Same blank check as addDict, but the entry at position is replaced rather than appended
        // before the rebuild.
        if (dict != null && dict.trim().length() > 0) {
            wordList.set(position, new UserDictionaryWordEntity(dict));
            refreshUserDictionary();
        }
    }

    /**
     * Rebuilds the recognizer's user dictionary from scratch: a new empty dictionary, then every
     * word of the sorted list in order, then a save, so the saved dictionary mirrors wordList.
     * Each add, edit or delete pays for a full rebuild.
     */
    private void refreshUserDictionary() {
        Collections.sort(wordList);
        WritePadManager.recoNewDict();
        for (UserDictionaryWordEntity userDictionaryWordEntity : wordList) {
            WritePadManager.recoAddWord(userDictionaryWordEntity.toString());
        }
        WritePadManager.saveUserDict();
        wordListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        boolean flag = true;

        switch (item.getItemId()) {
            case R.id.delete:
                // Uses the row id of the pressed item as the index into wordList.
                deleteDict((int) info.id);
                break;
            default:
                flag = super.onContextItemSelected(item);
                break;
        }

        return flag;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        // Uses the same delete menu as the action mode, inflated with the framework inflater
        // because this is a framework ContextMenu.
        inflater.inflate(R.menu.menu_delete, menu);
    }

    @Override
    public void onWordAdded(String word) {
        // Called for each word reported by the enumeration; it appends without sorting and
        // notifies the adapter once per word.
        wordList.add(new UserDictionaryWordEntity(word));

        wordListAdapter.notifyDataSetChanged();
    }

}
