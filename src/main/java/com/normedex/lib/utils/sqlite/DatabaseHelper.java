package com.normedex.lib.utils.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normedex.lib.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Wraps a prebuilt SQLite file at dbPath + dbName, which is unpacked from a raw zip resource when
 * it is absent.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
    private final String dbPath;
    private final String dbName;
    private final Context context;
    private SQLiteDatabase database;
    private SQLiteDatabase readableDatabase;
    private Boolean dbReady = false;

    /**
     * Constructor Will check for DB files... If files are not found and isNeedCreate is set, it unpacks them from the raw zip resource
     */
    public DatabaseHelper(Context context, String name, String dbPath, SQLiteDatabase.CursorFactory factory, int version, int zipRawId, Boolean isNeedCreate) {
        super(context, name, factory, version);
        this.context = context;
        this.dbName = name;
        this.dbPath = dbPath;

        // dbReady is true only when the file already existed at construction; creating the file
        // here leaves it false.
        if (databaseExists()) {
            this.dbReady = true;
            Log.d("DBControl", "db is exist!!");
        } else {
            Log.d("DBControl", " can't find DB");
            this.dbReady = false;
            try {
                if (isNeedCreate)
                    createDatabase(zipRawId);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("DBControl", "createDataBase()");
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized void close() {
        // super.close closes the helper's own handle. The handle kept by query and execAndQuery is
        // closed separately.
        super.close();
        if (this.readableDatabase != null && this.readableDatabase.isOpen()) {
            this.readableDatabase.close();
        }

    }

    /**
     * Runs a statement on the writable database, with bind args when given.
     */
    public int execSql(String sql, String[] cond) {
        // The database is closed after each statement, so the next call reopens it.
        SQLiteDatabase db = this.getWritableDatabase();
        if (cond != null)
            db.execSQL(sql, cond);
        else
            db.execSQL(sql);
        db.close();
        // Always returns 0, whatever the statement affected.
        return 0;
    }

    /**
     * Create a empty database on the system and rewrites it with your own database.
     */
    public void createDatabase(int zipRawId) {
        // The steps run in order: open once through the helper, copy the zip next to the target,
        // delete the existing db file, then unzip in its place. The zip name swaps "sqlite" for
        // "zip" everywhere in the name, e.g. "data.sqlite" becomes "data.zip". The close at the
        // end runs even after a failure.
        try {
            // open readable database
            this.getReadableDatabase();

            // copy Zip from resource
            copyZipFromResource(zipRawId);

            // remove old db
            deleteDatabase();

            // unzip
            unzip(this.context, dbPath + this.dbName.replace("sqlite", "zip"));

            Log.d("DBControl", "createDataBase() OK");
        } catch (Exception ex) {
            Log.error("DBControl", "copyDataBase()");
            Log.error("DBControl", ex.getMessage());

            ex.printStackTrace();
        }

        // close this db(SQLiteOpenHelper)
        this.close();
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean databaseExists() {
        Boolean checkDB = false;

        try {
            // dbPath is concatenated directly, so it must end with a path separator.
            String myPath = dbPath + this.dbName;
            Log.d("DBControl", "myPath = " + myPath);
            File dbfile = new File(myPath);
            if (dbfile.exists()) {
                checkDB = true;
                Log.d("DBControl", "File.exists()");
            } else
                Log.d("DBControl", "NO File.exists()");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkDB;
    }

    /**
     * Copy the db.zip under raw folder to your system
     */
    private void copyZipFromResource(int resId) {
        // Open db.zip url as stream
        InputStream myInput = null;
        OutputStream myOutput = null;

        try {
            myInput = context.getResources().openRawResource(resId);
            // Path to the just created empty db
            String outFileName = dbPath + this.dbName.replace("sqlite", "zip");

            // Open the empty db as the output stream
            myOutput = new FileOutputStream(new File(outFileName));

            // transfer byte to inputfile to outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Stops when read returns -1 at end of stream.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.error("DBControl", e.getMessage());
            throw new RuntimeException(e);
        } finally {
            try {
                if (myOutput != null) myOutput.close();
            } catch (IOException e) {
            }
            try {
                if (myInput != null) myInput.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * delete old database
     */
    public void deleteDatabase() {
        try {
            if (databaseExists()) {
                File oldFile = new File(dbPath + this.dbName);
                oldFile.delete();
                Log.d("DBControl", "deleteDB()");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DBControl", "deleteDB_Exception!!");
        }
    }

    /**
     * Query data from external database
     *
     * @param sql      : sql command
     * @param selected : selection arguments
     * @return data with cursor
     */
    public Cursor query(String sql, String[] selected) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Kept so that close() can close this handle later.
        this.readableDatabase = db;
        Cursor c1 = db.rawQuery(sql, selected);
        return c1;
    }

    /**
     * Executes the first ';'-separated statement of sql, then runs the second as a query.
     */
    public Cursor execAndQuery(String sql, String[] selected) {
        SQLiteDatabase db = this.getReadableDatabase();
        this.readableDatabase = db;
        // For "UPDATE t SET a=1;SELECT * FROM t", the UPDATE runs and the SELECT is returned. Text
        // after a second ';' is ignored, and input without a ';' throws
        // ArrayIndexOutOfBoundsException.
        db.execSQL(sql.split(";")[0]);// 1st
        Cursor c1 = db.rawQuery(sql.split(";")[1], selected);// 2nd
        return c1;
    }

    /**
     * Copy database from assets folder to your system
     */
    private void copyDatabaseFromAssets() {
        // Removes any existing file first; the asset must have the same name as dbName.
        deleteDatabase();

        InputStream myInput;
        try {
            // Open your local db as the input stream
            myInput = context.getAssets().open(this.dbName);

            // Path to the just created empty db
            String outFileName = dbPath + this.dbName;

            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.error("DBControl", e.getMessage());
        }

    }

    /**
     * insert data
     *
     * @param table : table name
     * @param cols  : columns
     * @param vals  : values
     * @return row id of the inserted row
     */
    public int insert(String table, String[] cols, String[] vals) {
        SQLiteDatabase mydb = this.getWritableDatabase();

        // ContentValues
        ContentValues cv = new ContentValues();
        // vals must be at least as long as cols. Every value is stored as a string.
        for (int i = 0; i < cols.length; i++)
            cv.put(cols[i], vals[i]);

        // insert
        long id = mydb.insert(table, null, cv);

        mydb.close();

        // SQLiteDatabase.insert returns -1 on failure; the long row id is narrowed to int.
        return (int) id;
    }

    /**
     * update data
     *
     * @param table      : table name
     * @param updateCols : columns to update
     * @param updateVals : values to update
     * @param conditions : conditions when update
     * @param selected   : (op1, op2, op3)
     * @return number of rows affected
     */
    public int update(String table, String[] updateCols, String[] updateVals, String conditions, String[] selected) {
        SQLiteDatabase mydb = this.getWritableDatabase();

        // ContentValues
        ContentValues cv = new ContentValues();
        for (int i = 0; i < updateCols.length; i++)
            cv.put(updateCols[i], updateVals[i]);

        // update
        long id = mydb.update(table, cv, conditions, selected);

        mydb.close();

        return (int) id;
    }

    public Boolean isDbReady() {
        return this.dbReady;
    }

    /**
     * unzip file
     */
    public void unzip(Context context, String mZipFile) {

        // mkdir creates only the last directory level, so the parent directories must already
        // exist.
        File unzipFile = new File(dbPath);

        if (!unzipFile.exists())
            unzipFile.mkdir();
        ZipFile zipfile = null;
        ZipEntry zipentry;
        BufferedInputStream ins = null;
        BufferedOutputStream outs = null;
        try {
            // read the zip file
            zipfile = new ZipFile(mZipFile);

            // read the zip file content
            Enumeration items = zipfile.entries();
            while (items.hasMoreElements()) {
                zipentry = (ZipEntry) items.nextElement();

                // Each entry is placed under dbPath by its stored name.
                File currfile = new File(unzipFile, zipentry.getName());

                if (!zipentry.isDirectory()) {
                    // if the item is file
                    InputStream ne = zipfile.getInputStream(zipentry);
                    ins = new BufferedInputStream(ne);

                    // write to file
                    outs = new BufferedOutputStream(new FileOutputStream(currfile));

                    // unzip
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = ins.read(buffer)) > 0) {
                        outs.write(buffer, 0, length);
                    }

                    // flush
                    outs.flush();
                    outs.close();
                    ins.close();
                } else {
                    // if the item is folder
                    currfile.mkdir();

                }
            }

            // remove zip file
            try {
                // The zip is removed only after every entry was extracted without an exception.
                File zipFile = new File(mZipFile);
                if (zipFile.isFile()) {
                    zipFile.delete();
                }
            } catch (Exception e) {
            }

        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
                if (outs != null) {
                    outs.close();
                }
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
