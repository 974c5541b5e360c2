/*
 * A content provider standing in for the phone's call log, SMS and contacts stores. add registers
 * it for the URI's authority, keeps the row under the whole URI string and notifies observers.
 * query returns every row for that exact string, ignoring projection, selection and order, and
 * insert only records the values. A URI that differs in path or query finds nothing.
 */
package com.cyvivio.mytelecom;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The phone's own stores (call log, SMS, contacts) as the tests fill them: rows by exact URI. */
public class Store extends ContentProvider {
	private static final Map<String, String[]> columns = new HashMap<>();
	private static final Map<String, List<Object[]>> rows = new HashMap<>();
	/** What the app inserted, in order. */
	static final List<ContentValues> inserted = new ArrayList<>();

	static void clear() {
		columns.clear();
		rows.clear();
		inserted.clear();
	}

	/** Adds a row under the URI and tells the URI's observers. */
	static void add(Uri uri, String[] names, Object... row) {
		Robolectric.setupContentProvider(Store.class, uri.getAuthority());
		// Each add replaces the column names, so all rows under one URI must use the same names.
		columns.put(uri.toString(), names);
		rows.computeIfAbsent(uri.toString(), k -> new ArrayList<>()).add(row);
		Phone.app().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// An unknown URI gives an empty cursor with no columns.
		MatrixCursor cursor = new MatrixCursor(columns.getOrDefault(uri.toString(), new String[0]));
		for (Object[] row : rows.getOrDefault(uri.toString(), List.of())) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		inserted.add(values);
		// The new row's id is the insert count, starting at 1.
		return ContentUris.withAppendedId(uri, inserted.size());
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
