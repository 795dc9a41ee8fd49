/*
 * Gives the SDK one shared helper for the downloaded EPG database at dataDir/databases/litv_tv.db.
 * The singleton's constructor sets the static directory path that EpgUpdaterImpl unzips into.
 * checkDatabase opens the file separately to confirm the channel_lineup table can be queried. The
 * query methods go through getDatabase, which opens the file read-only on demand and again after a
 * close, and they return null when no open database is available.
 */
package com.normedex.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.normedex.sdk.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class LitvDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "p";
    private final static String DATABASES_DIR_NAME = "databases";
    public static final String DB_FILE_NAME = "litv_tv.db";
    private final boolean ready = false;

    private static LitvDatabaseHelper instance;

    /**
     * Both hooks are empty, so SQLiteOpenHelper creates no tables; the tables checked in
     * checkDatabase must already be in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * It is static and ends in a separator, so callers append DB_FILE_NAME directly; the most
     * recently built helper sets it.
     */
    private static String dbDirPath = "";

    private SQLiteDatabase database;

    /**
     * The first caller's context is kept as given; later contexts are ignored until reinitialize
     * replaces the instance.
     */
    public static LitvDatabaseHelper getInstance(Context context) {
        if ( instance == null ) {
            instance = new LitvDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Swaps in a new helper built on the application context and returns it, or returns the
     * current instance if construction throws; the old helper is left as it was.
     */
    public LitvDatabaseHelper reinitialize(Context context) {
        try {
            instance = new LitvDatabaseHelper(context.getApplicationContext());

        } catch (Exception e) {
        }
        return instance;
    }

    private LitvDatabaseHelper(Context context) {
        super(context, DB_FILE_NAME, null, 1);
        dbDirPath = context.getApplicationInfo().dataDir + File.separator + DATABASES_DIR_NAME + File.separator;
    }


    /**
     * Returns true only if the file exists, opens read-only, and a query naming ten channel_lineup
     * columns succeeds. A missing table or column throws, is caught and gives false, while an
     * empty table still passes. It uses its own handle, closed in finally.
     */
    public boolean checkDatabase() {
        File db = new File(dbDirPath + DB_FILE_NAME);
        boolean isExsit = db.exists();
        boolean isQueryOk = false;
        if ( isExsit ) {
            try {
                SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                try {
                    Log.d(TAG, TAG + " check databases name : " + getDatabaseName());
                    Cursor axes = database.query( /* TABLE */
                            "channel_lineup", /* COLUMNS WANTED */
                            new String[] {
                            "id", "station_id", "name", "logo_tv", "logo_mobile", "category", "channel_id", "cdn", "is_HD", "auth_tv"
                    }, /* WHERE */
                            null, /* WHERE args */
                            null, /* GROUP BY */
                            null,
                            null, /* HAVING */
                            "channel_id ASC" /* ORDER BY */
                    );
                    if ( axes != null && axes.getColumnCount() > 0 ) {
                        isQueryOk = true;
                    }
                    if ( axes != null ) {
                        axes.close();
                    }
                } finally {
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, TAG + " check databases, isExsit : " + isExsit + ", isQueryOk : " + isQueryOk);
        return isQueryOk;
    }


    /**
     * Closes the cached read-only handle as well as the helper's own, since the two are opened
     * separately.
     */
    @Override
    public synchronized void close() {
        if ( database != null && database.isOpen() ) {
            database.close();
        }
        super.close();
    }

    /**
     * Leaves the field set; getDatabase sees the handle closed and reopens it on the next query.
     */
    public void closeDatabase() {
        if ( database != null ) {
            database.close();
        }
    }

    public String getDbDirPath() {
        return dbDirPath;
    }

    /**
     * When the check fails, getWritableDatabase makes SQLiteOpenHelper create or open its file
     * with no tables, and close releases it at once.
     */
    public void prepareDatabase() throws IOException {
        boolean dbExist = checkDatabase();
        if ( !dbExist ) {
            this.getWritableDatabase();
            this.close();

        }
    }

    /**
     * Copies the asset of the same name in 1024-byte chunks until read returns -1; the output
     * opens in append mode, so an existing file is extended.
     */
    private void copyDatabase(Context context) throws IOException {
        Log.d(TAG, "copyDataBase");
        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DB_FILE_NAME);

        //Open the empty db as the output stream
        String outFileName = dbDirPath + DB_FILE_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName, true);

        //transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        while ( ( length = myInput.read(buffer) ) > 0 ) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Each query method returns null when getDatabase gives no open database and turns
     * IllegalStateException into null; other exceptions, such as SQLiteException for bad SQL,
     * propagate.
     */
    public Cursor rawQuery2(String sql) {
        if ( getDatabase() == null || !getDatabase().isOpen() ) {
            return null;
        }
        try {
            return getDatabase().rawQuery(sql, null);
        } catch (IllegalStateException e) {
            return null;
        }

    }

    public Cursor queryTable(String table, String[] columns) {
        if ( getDatabase() == null || !getDatabase().isOpen() ) {
            return null;
        }
        try {
            return getDatabase().query(table, columns, null, null, null, null, null);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public Cursor queryTableOrdered(String table, String[] columns, String orderBy) {
        if ( getDatabase() == null || !getDatabase().isOpen() ) {
            return null;
        }
        try {
            return getDatabase().query(table, columns, null, null, null, null, orderBy);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * whereExpr is passed with no selection arguments, so any values must be written into the
     * expression itself.
     */
    public Cursor queryTableWhere(String table, String[] columns, String whereExpr, String orderBy) {
        if ( getDatabase() == null || !getDatabase().isOpen() ) {
            return null;
        }
        try {
            return getDatabase().query(table, columns, whereExpr, null, null, null, orderBy);
        } catch (IllegalStateException e) {
            return null;
        }
    }


    /**
     * Opens the file read-only on first use or after a close; an SQLiteException returns null, and
     * the next call tries again.
     */
    public SQLiteDatabase getDatabase() {
        try {
            if ( database == null || !database.isOpen() ) {
                Log.d(TAG, "EPG openDatabase");
                database = SQLiteDatabase.openDatabase(dbDirPath + DB_FILE_NAME, null, SQLiteDatabase.OPEN_READONLY);
            }
            return database;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }


}
