/*
 * Keeps a user-given name for each original file name in tbl_wa_status, using the database from
 * AdsInitializer.instance. insert and update write both columns from a StatusDbModel.
 * existsByOriginalFileName and deleteByOriginalFileName match original_file_name exactly.
 * getUserGivenFileName reads back the stored name for one original file name.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ns.whasappstatus.uimodel.StatusDbModel;

import qb.AdsInitializer;
import qb.WhereClauseBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class WaStatusDao {
    /**
     * Only these two columns are written, so any other column of a new row is left to the table's
     * definition.
     */
    private final ContentValues toContentValues(StatusDbModel statusDbModel) {
        ContentValues values = new ContentValues();
        values.put("original_file_name", statusDbModel.getOriginalFileName());
        values.put("user_given_file_name", statusDbModel.getUserGivenFileName());
        return values;
    }

    /**
     * Returns the number of rows removed for that original name, or null when there is no
     * database. When delete throws, the starting value 0 is returned.
     */
    public final Integer deleteByOriginalFileName(String originalFileName) {
        Integer num = 0;
        try {
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                num = Integer.valueOf(database.delete("tbl_wa_status", "original_file_name=?", new String[]{originalFileName}));
            } else {
                num = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return num;
    }

    public final Boolean existsByOriginalFileName(String originalFileName) {
        // A null name gives FALSE without a query. Errors from queryNumEntries are not caught and
        // reach the caller.
        if (originalFileName == null) {
            return Boolean.FALSE;
        }
        if (DatabaseUtils.queryNumEntries(AdsInitializer.instance.getDatabase(), "tbl_wa_status", "original_file_name=?", new String[]{originalFileName}) > 0) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Returns user_given_file_name from the first matching row. The result is null when there is
     * no database, no matching row, or a NULL column. Errors are not caught here, and the query
     * has no order, so when several rows share one name, which row is read is not fixed.
     */
    public final String getUserGivenFileName(String originalFileName) {
        Intrinsics.checkNotNullParameter(originalFileName, "originalFileName");
        Cursor cursor = null;
        SQLiteDatabase database = AdsInitializer.instance.getDatabase();
        if (database != null) {
            cursor = database.rawQuery("SELECT * FROM tbl_wa_status WHERE original_file_name = ?", new String[]{originalFileName});
        }
        String userGivenFileName = null;
        if (cursor != null && cursor.moveToNext()) {
            userGivenFileName = cursor.getString(cursor.getColumnIndexOrThrow("user_given_file_name"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return userGivenFileName;
    }

    /**
     * Returns the new row id, or -1 if the row is rejected or an exception is thrown. Returns null
     * when no database is available.
     */
    public final Long insert(StatusDbModel statusDbModel) {
        Intrinsics.checkNotNullParameter(statusDbModel, "statusDbModel");
        Long rowId = -1L;
        try {
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                rowId = Long.valueOf(database.insert("tbl_wa_status", null, toContentValues(statusDbModel)));
            } else {
                rowId = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Overwrites both columns, original_file_name included, on the rows chosen by the clause the
     * builder joins with "AND". Returns the number of rows changed, 0 if update throws, or null
     * when there is no database.
     */
    public final Integer update(StatusDbModel statusDbModel, String[] whereClauses, String[] whereArgs) {
        Intrinsics.checkNotNullParameter(statusDbModel, "statusDbModel");
        Intrinsics.checkNotNullParameter(whereClauses, "p_whereClauses");
        Intrinsics.checkNotNullParameter(whereArgs, "p_whereArgs");
        Integer num = 0;
        try {
            AdsInitializer adsInitializer = AdsInitializer.instance;
            SQLiteDatabase database = adsInitializer.getDatabase();
            if (database != null) {
                ContentValues contentValues = toContentValues(statusDbModel);
                WhereClauseBuilder builder = adsInitializer.getWhereClauseBuilder();
                num = Integer.valueOf(database.update("tbl_wa_status", contentValues, builder != null ? builder.buildWhereClause(whereClauses, "AND") : null, whereArgs));
            } else {
                num = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return num;
    }
}
