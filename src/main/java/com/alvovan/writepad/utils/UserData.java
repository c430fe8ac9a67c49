/*
 * Gives the whole process one access point to the DBAdapter shorthand store. Each call locks on
 * the adapter, so reads, writes and closing do not interleave across threads.
 */
package com.alvovan.writepad.utils;

import android.content.Context;

import com.alvovan.writepad.dao.DBAdapter;
import com.alvovan.writepad.dao.ShortHand;

import java.util.List;

public final class UserData {
	
	private static UserData instance;
	
	private final DBAdapter dbAdapter;
	
	/**
	 * The context is handed to DBAdapter once, and later getInstance calls with other contexts
	 * reuse this adapter.
	 */
	private UserData(final Context context) {
		dbAdapter = new DBAdapter(context);
	}
	
	public ShortHand findShortHand(final int id) {
		ShortHand doc = null;
		synchronized (dbAdapter) {
			doc = dbAdapter.findShortHand(id);
		}
		return doc;
	}
	
	/**
	 * Returns the first match for the text, or null when the list is empty.
	 */
	public ShortHand findShortHand(final String shortText) {
		ShortHand doc = null;
		synchronized (dbAdapter) {
			List<ShortHand> shortHands = dbAdapter.findShortHand(shortText);
			if (shortHands.size() > 0) {
				doc = shortHands.get(0);
			}
		}
		return doc;
	}
	
	public List<ShortHand> findShortHands(final String shortText) {
		List<ShortHand> shortHands = null;
		synchronized (dbAdapter) {
			shortHands = dbAdapter.findShortHand(shortText);
		}
		return shortHands;
	}
	
	/**
	 * Inserts when no row has the doc's id and stores the id returned by saveDocument back on the
	 * doc; otherwise it updates. The nested findShortHand takes the same monitor again, which Java
	 * allows without blocking.
	 */
	public void saveShortHand(ShortHand doc) {
		synchronized (dbAdapter) {
			if (findShortHand(doc.getId()) == null) {
				doc.setId(dbAdapter.saveDocument(doc));
			} else {
				dbAdapter.updateShortHand(doc);
			}
		}
	}
	
	public void removeShortHand(final int id) {
		synchronized (dbAdapter) {
			dbAdapter.removeShortHand(id);
		}
		
	}
	
	public List<ShortHand> getShortHands() {
		return getShortHands(false);
	}
	
	/**
	 * Passes the flag straight to the adapter, and the no-argument version asks for false.
	 */
	public List<ShortHand> getShortHands(boolean isUserDefined) {
		synchronized (dbAdapter) {
			return dbAdapter.getShortHands(isUserDefined);
		}
	}
	
	public void release() {
		synchronized (dbAdapter) {
			if (dbAdapter != null) {
				dbAdapter.close();
			}
		}
	}
	
	public static UserData getInstance(final Context context) {
		if (instance == null) {
			instance = new UserData(context);
		}
		return instance;
	}
}
