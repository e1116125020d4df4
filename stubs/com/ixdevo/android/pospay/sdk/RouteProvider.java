/*
 * Stand-in for the 收银通 payment app's provider (com.ixdevo.android.pospay.provider), which the SDK queries on
 * devices before Android 11: content://.../<actionType> with the params as selectionArgs; RouteActivity answers.
 */
package com.ixdevo.android.pospay.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class RouteProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        RouteActivity.answer(getContext(), uri.getLastPathSegment(), selectionArgs);
        return new MatrixCursor(new String[]{"actionType"});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
