/*
 * Keeps the server list in one SQLite table, "servers", in servers.db. replaceServers swaps the
 * whole list in one transaction, and both readers go through one query helper that rebuilds Server
 * objects ordered by id. SQLiteOpenHelper calls onCreate to make the table when the database file
 * is first created.
 */
package com.valtavo.proxyserver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtavo.proxyserver.model.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of the server list. Ids are given in list order from 1, so the saved
 * "server_id" names a position in the latest list.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "servers";
    /**
     * The order here is the order query reads columns by index, 0 for id through 6 for configData,
     * and also the order of Server's constructor arguments, so adding or moving a column needs all
     * three changed together.
     */
    private static final String[] COLUMNS = {"id", "hostName", "ping", "speed", "countryLong", "countryShort", "configData"};

    public DBHelper(Context context) {
        super(context, "servers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With id as INTEGER PRIMARY KEY the id is the row id, and replaceServers sets it itself
        // instead of letting SQLite assign one.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, hostName TEXT, ping TEXT, speed TEXT,"
                + " countryLong TEXT, countryShort TEXT, configData TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Server> getServers() {
        return query(null, null);
    }

    /**
     * Returns the server with that id, or an empty list.
     */
    public List<Server> getServerid(String id) {
        // The id is bound as text, and SQLite applies the column's integer affinity to it, so "2"
        // matches row 2; an id with no row gives an empty list.
        return query("id = ?", new String[]{id});
    }

    /**
     * Drops every stored server and stores these instead, numbered from 1 in their order.
     */
    public void replaceServers(List<Server> servers) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts share this transaction, so a failure before
        // setTransactionSuccessful leaves the old rows in place rather than an empty or
        // half-filled table.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (int i = 0; i < servers.size(); i++) {
                Server server = servers.get(i);
                ContentValues values = new ContentValues();
                // The id comes from the position in the given list, and each Server's own id is
                // ignored, so the third server is stored as 3.
                values.put("id", i + 1);
                values.put("hostName", server.getHostName());
                values.put("ping", server.getPing());
                values.put("speed", server.getSpeed());
                values.put("countryLong", server.getCountryLong());
                values.put("countryShort", server.getCountryShort());
                values.put("configData", server.getConfigData());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls the delete back.
            db.endTransaction();
        }
    }

    private List<Server> query(String selection, String[] args) {
        List<Server> servers = new ArrayList<>();
        // A null selection and null args read every row, and ordering by "id" returns the servers
        // in the order they were stored.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                servers.add(new Server(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
        } finally {
            // Closing the cursor in finally frees it even when building a Server throws.
            cursor.close();
        }
        return servers;
    }
}
