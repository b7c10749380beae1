/*
 * Exposes the app's SQLite tables through Android's ContentProvider interface. onCreate sets up
 * the AudioScanHelper database singleton and the URI matcher, and fills the static per-table
 * content URIs. Each insert, query, update and delete call matches the incoming URI to a UriType,
 * maps that type to exactly one table name, and runs the operation on the shared writable
 * database. Changes are then announced through the content resolver. onCreate must run before any
 * other call, because uriMatcher and the static URIs are null until it does. Selection strings and
 * their arguments are passed to SQLite unchanged, so callers decide which rows are touched.
 */
package com.core.database.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import unnamed.AudioScanHelper;
import unnamed.ContentUriFactory;
import unnamed.UriType;
import unnamed.UriMatcher2;

public class AudioVideoContentProvider extends ContentProvider
{
    public String                   TAG         = "BusinessCardContentProvider";
    /**
     * Built in onCreate and used by every CRUD method and getType to turn a URI into a UriType.
     */
    public UriMatcher2 uriMatcher;

    /**
     * Static so that other code can reach a Context once the provider has been created; it is the
     * provider's own context.
     */
    public static Context appContext;

    /**
     * Set once in onCreate from ContentUriFactory; insert appends new row ids to these base URIs
     * to build the returned item URI.
     */
    public static Uri purchaseItemsUri;
    public static Uri sampleUri;
    public static Uri syncHistoryUri;
    public static Uri reEditUri;
    /**
     * onCreate assigns one and the same table URI to all three fields on each of these lines, so
     * any of them can be used interchangeably.
     */
    public static Uri convertVideoUri, VIDEO_CONTENT_URI, g;
    public static Uri convertAudioUri, AUDIO_CONTENT_URI, i;
    public static Uri recordingUri;

    /**
     * Built from a string resource in onCreate and only logged there; the per-table URIs come from
     * ContentUriFactory instead.
     */
    public static Uri               BASE_CONTENT_URI;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {

        // Every operation gets the database from the singleton that onCreate initialized, so no
        // method opens or closes its own connection.
        SQLiteDatabase db               = AudioScanHelper.getInstance().getWritableDatabase();
        final UriType curUriType  = uriMatcher.matchUri(uri);

        int rowsDeleted = 0;

        switch (curUriType)
        {
            case PURCHASE_ITEM:
            {
                // A null selection makes SQLiteDatabase.delete remove every row of the table and
                // return the number removed.
                rowsDeleted = db.delete("tbl_purchase_items", selection, selectionArgs);
            }
            break;

            case PURCHASE_THEME:
            {
                rowsDeleted = db.delete("tbl_purchase_theme", selection, selectionArgs);
            }
            break;
            case SAMPLE:
            {
                rowsDeleted = db.delete("Tbl_sample_master", selection, selectionArgs);
            }
            break;

            case SYNC:
            {
                rowsDeleted = db.delete("sync_history", selection, selectionArgs);
            }
            break;

            case RE_EDIT:
            {
                rowsDeleted = db.delete("tbl_re_edit", selection, selectionArgs);
            }
            break;

            case CONVERT:
            {
                rowsDeleted = db.delete("convert_video_table", selection, selectionArgs);
            }
            break;

            case CONVERT_AUDIO:
            {
                rowsDeleted = db.delete("convert_audio_table", selection, selectionArgs);
            }
            break;
            case AUDIO_RECORDER:
            {
                rowsDeleted = db.delete("Recording_table", selection, selectionArgs);
            }
            break;

            // URI types with no table mapping here are rejected before anything is deleted or
            // notified.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The URI the caller passed is notified even when rowsDeleted is 0, so observers may
        // refresh without any change.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }


    @Override
    public String getType(Uri uri)
    {
        final UriType curUriType = uriMatcher.matchUri(uri);
        // Returns the MIME type stored on the matched UriType, so getType needs no per-table
        // switch of its own.
        return curUriType.contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {

        SQLiteDatabase db               = AudioScanHelper.getInstance().getWritableDatabase();

        final UriType curUriType        = uriMatcher.matchUri(uri);

        // The cases cover all the types handled by delete except PURCHASE_THEME, which reaches the
        // default branch and throws SQLException.
        switch (curUriType)
        {

            case PURCHASE_ITEM:
            {
                // SQLiteDatabase.insert returns the new row id, or -1 on failure; only a positive
                // id leads to a notification and a returned URI.
                long id = db.insert("tbl_purchase_items", "", values);

                if (id > 0)
                {
                    // For example, a new row with id 7 gives purchaseItemsUri with /7 appended,
                    // and observers of that item URI are notified.
                    Uri curItemUri = ContentUris.withAppendedId(purchaseItemsUri, id);

                    getContext().getContentResolver().notifyChange(curItemUri, null);

                    return curItemUri;
                }
                else
                {
                    // A failed insert leaves the switch without notifying anyone, and the method
                    // ends by returning null.
                    break;
                }
            }

            case SAMPLE:
            {
                long id = db.insert("Tbl_sample_master", "", values);

                if (id > 0)
                {
                    Uri curItemUri = ContentUris.withAppendedId(sampleUri, id);

                    getContext().getContentResolver().notifyChange(curItemUri, null);

                    ObLogger.debug(TAG, "DATA INSERTED SUCCESSFULL");
                    return curItemUri;
                }
                else
                {
                    break;
                }
            }

            case SYNC:
            {
                long id = db.insert("sync_history", "", values);

                if (id > 0)
                {
                    Uri curItemUri = ContentUris.withAppendedId(syncHistoryUri, id);

                    getContext().getContentResolver().notifyChange(curItemUri, null);

                    ObLogger.debug(TAG, "DATA INSERTED SUCCESSFULL");
                    return curItemUri;
                }
                else
                {
                    break;
                }
            }

            case RE_EDIT:
            {
                long id = db.insert("tbl_re_edit", "", values);

                if (id > 0)
                {
                    Uri curItemUri  = ContentUris.withAppendedId(reEditUri, id);

                    getContext().getContentResolver().notifyChange(curItemUri, null);

                    ObLogger.debug(TAG, "DATA INSERTED SUCCESSFULL");
                    return curItemUri;
                }
                else
                {
                    break;
                }
            }

            case CONVERT:
            {
                long id = db.insert("convert_video_table", "", values);

                if (id > 0)
                {
                    Uri curItemUri = ContentUris.withAppendedId(convertVideoUri, id);

                    getContext().getContentResolver().notifyChange(curItemUri, null);

                    ObLogger.debug(TAG, "DATA INSERTED SUCCESSFULL");
                    return curItemUri;
                }
                else
                {
                    break;
                }
            }

            case CONVERT_AUDIO:
            {
                long id = db.insert("convert_audio_table", "", values);

                if (id > 0)
                {
                    Uri curItemUri = ContentUris.withAppendedId(convertAudioUri, id);

                    getContext().getContentResolver().notifyChange(curItemUri, null);

                    ObLogger.debug(TAG, "DATA INSERTED SUCCESSFULL");
                    return curItemUri;
                }
                else
                {
                    break;
                }
            }
            case AUDIO_RECORDER:
            {
                long id = db.insert("Recording_table", "", values);

                if (id > 0)
                {
                    Uri curItemUri = ContentUris.withAppendedId(recordingUri, id);

                    getContext().getContentResolver().notifyChange(curItemUri, null);

                    ObLogger.debug(TAG, "DATA INSERTED SUCCESSFULL");
                    return curItemUri;
                }
                else
                {
                    break;
                }
            }

            default:
            {
                throw new SQLException("Failed to add a record into " + uri);
            }
        }

        // Reached only after a failed insert on a known type; unknown types throw instead.
        return null;
    }


    @Override
    public boolean onCreate()
    {
        ObLogger.info(TAG, "onCreate()");

        // The context is cached statically before anything else, because every step below reads
        // it.
        appContext = getContext();

        // initialize receives the context before any getInstance call, and every CRUD method
        // depends on getInstance to reach the database.
        AudioScanHelper.initialize(appContext);

        AudioScanHelper.getInstance();

        // The matcher needs the context, so it can only be created here and not in a field
        // initializer.
        uriMatcher = new UriMatcher2(appContext);

        BASE_CONTENT_URI = Uri.parse("content://" + appContext.getString(R.string.app_content_provider));

        ObLogger.debug(TAG, "BASE_CONTENT_URI: " + BASE_CONTENT_URI);

        purchaseItemsUri = ContentUriFactory.getContentUri(appContext, "tbl_purchase_items");
        // The theme table URI is built but not kept
        ContentUriFactory.getContentUri(appContext, "tbl_purchase_theme");
        sampleUri = ContentUriFactory.getContentUri(appContext, "Tbl_sample_master");
        syncHistoryUri = ContentUriFactory.getContentUri(appContext, "sync_history");
        reEditUri = ContentUriFactory.getContentUri(appContext, "tbl_re_edit");
        // The video table URI is stored in three fields and the audio table URI on the next line
        // in three more, so code using any of these names sees the same value.
        convertVideoUri = VIDEO_CONTENT_URI = g = ContentUriFactory.getContentUri(appContext, "convert_video_table");
        convertAudioUri = AUDIO_CONTENT_URI = i = ContentUriFactory.getContentUri(appContext, "convert_audio_table");
        recordingUri = ContentUriFactory.getContentUri(appContext, "Recording_table");

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Queries also use the writable handle from the shared singleton.
        SQLiteDatabase db               = AudioScanHelper.getInstance().getWritableDatabase();
        // The builder is used only to name the table; no projection map or extra where clause is
        // set, so the caller's projection and selection reach SQLite as given.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        final UriType curUriType  = uriMatcher.matchUri(uri);

        // Set the table
        switch (curUriType)
        {
            case PURCHASE_ITEM:
            {
                queryBuilder.setTables("tbl_purchase_items");
            }
            break;

            case PURCHASE_THEME:
            {
                queryBuilder.setTables("tbl_purchase_theme");
            }
            break;

            case SAMPLE:
            {
                queryBuilder.setTables("Tbl_sample_master");
            }
            break;

            case SYNC:
            {
                queryBuilder.setTables("sync_history");
            }
            break;

            case RE_EDIT:
            {
                queryBuilder.setTables("tbl_re_edit");
            }
            break;

            case CONVERT:
            {
                queryBuilder.setTables("convert_video_table");
            }
            break;

            case CONVERT_AUDIO:
            {
                queryBuilder.setTables("convert_audio_table");
            }
            break;
            case AUDIO_RECORDER:
            {
                queryBuilder.setTables("Recording_table");
            }
            break;

            // Unmatched URIs throw before any query runs, so the method never returns a cursor for
            // them.
            default:
            {
                throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
        }

        // Query
        return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = AudioScanHelper.getInstance().getWritableDatabase();

        // Stays 0 only if the switch somehow finishes without an update; each matched case
        // overwrites it with the count from SQLiteDatabase.update.
        int rowsUpdated   = 0;

        final UriType curUriType = uriMatcher.matchUri(uri);

        switch (curUriType)
        {
            case PURCHASE_ITEM:
            {
                // A null selection updates every row of the table with the given values.
                rowsUpdated = db.update("tbl_purchase_items", values, selection, selectionArgs);
            }
            break;

            case PURCHASE_THEME:
            {
                rowsUpdated = db.update("tbl_purchase_theme", values, selection, selectionArgs);
            }
            break;
            case SAMPLE:
            {
                rowsUpdated = db.update("Tbl_sample_master", values, selection, selectionArgs);
            }
            break;

            case SYNC:
            {
                rowsUpdated = db.update("sync_history", values, selection, selectionArgs);
            }
            break;

            case RE_EDIT:
            {
                rowsUpdated = db.update("tbl_re_edit", values, selection, selectionArgs);
            }
            break;

            case CONVERT:
            {
                rowsUpdated = db.update("convert_video_table", values, selection, selectionArgs);
            }
            break;

            case CONVERT_AUDIO:
            {
                rowsUpdated = db.update("convert_audio_table", values, selection, selectionArgs);
            }
            break;
            case AUDIO_RECORDER:
            {
                rowsUpdated = db.update("Recording_table", values, selection, selectionArgs);
            }
            break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As in delete, the caller's URI is notified whatever the number of updated rows.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }
}
