/*
 * Stores user entries in tbl_iss_users through the database from AdsInitializer.instance.
 * toContentValues maps seven columns on write and cursorToUser maps them back on read. queryUsers
 * returns rows in reverse cursor order. update overwrites all seven columns of the rows chosen by
 * a built where clause. Deletion matches pk, the existence check matches id, and the timestamp is
 * kept as text in str_timestamp.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ns.whasappstatus.uimodel.UsersVo;

import java.util.ArrayList;

import qb.AdsInitializer;
import qb.WhereClauseBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class UsersDao {
    /**
     * All seven fields are written, including id and pk from the model. Both insert and update
     * therefore set every column, and a null getter stores NULL in that column.
     */
    private final ContentValues toContentValues(UsersVo usersVo) {
        ContentValues values = new ContentValues();
        values.put("str_timestamp", usersVo.getTimestamp());
        values.put("id", usersVo.getId());
        values.put("pk", usersVo.getPk());
        values.put("full_name", usersVo.getFullName());
        values.put("profile_pic_id", usersVo.getProfilePicId());
        values.put("profile_pic_url", usersVo.getProfilePicUrl());
        values.put("user_name", usersVo.getUserName());
        return values;
    }

    /**
     * full_name, profile_pic_id and user_name go to their setters without the null check.
     * Each column read must be present in the cursor.
     */
    private final UsersVo cursorToUser(Cursor cursor) {
        UsersVo usersVo = new UsersVo();
        String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("str_timestamp"));
        Intrinsics.checkNotNullExpressionValue(timestamp, "cursor.getString(cursor.…BL_ISS_USERS_TIME_STAMP))");
        usersVo.setTimestamp(timestamp);
        String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        Intrinsics.checkNotNullExpressionValue(id, "cursor.getString(cursor.…rThrow(TBL_ISS_USERS_ID))");
        usersVo.setId(id);
        String pk = cursor.getString(cursor.getColumnIndexOrThrow("pk"));
        Intrinsics.checkNotNullExpressionValue(pk, "cursor.getString(cursor.…rThrow(TBL_ISS_USERS_PK))");
        usersVo.setPk(pk);
        usersVo.setFullName(cursor.getString(cursor.getColumnIndexOrThrow("full_name")));
        usersVo.setProfilePicId(cursor.getString(cursor.getColumnIndexOrThrow("profile_pic_id")));
        String profilePicUrl = cursor.getString(cursor.getColumnIndexOrThrow("profile_pic_url"));
        Intrinsics.checkNotNullExpressionValue(profilePicUrl, "cursor.getString(cursor.…S_USERS_PROFILE_PIC_URL))");
        usersVo.setProfilePicUrl(profilePicUrl);
        usersVo.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("user_name")));
        return usersVo;
    }

    /**
     * Returns the number of rows removed whose pk equals the argument, or null when there is no
     * database. When delete throws, the starting value 0 is returned.
     */
    public final Integer deleteByPk(String pk) {
        Integer num = 0;
        try {
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                num = Integer.valueOf(database.delete("tbl_iss_users", "pk=?", new String[]{pk}));
            } else {
                num = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Checks the id column, not pk. A null id gives false without a query, and errors from
     * queryNumEntries reach the caller.
     */
    public final boolean existsById(String id) {
        if (id == null) {
            return false;
        }
        if (DatabaseUtils.queryNumEntries(AdsInitializer.instance.getDatabase(), "tbl_iss_users", "id=?", new String[]{id}) > 0) {
            return true;
        }
        return false;
    }

    public final ArrayList queryUsers(String[] selectColumns, String[] whereClauses, String[] whereArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        try {
            AdsInitializer adsInitializer = AdsInitializer.instance;
            SQLiteDatabase database = adsInitializer.getDatabase();
            if (database != null) {
                WhereClauseBuilder builder = adsInitializer.getWhereClauseBuilder();
                // The selection comes from the shared builder joining whereClauses with "AND", or
                // is null when no builder is available.
                cursor = database.query("tbl_iss_users", selectColumns, builder != null ? builder.buildWhereClause(whereClauses, "AND") : null, whereArgs, groupBy, having, orderBy);
            }
            if (cursor != null) {
                // Rows are collected from the last one back to the first.
                if (cursor.moveToLast()) {
                    // Example: rows stored as u1, u2, u3 with orderBy "str_timestamp ASC" come
                    // back as u3, u2, u1, so the last in sort order is first in the list.
                    arrayList.add(cursorToUser(cursor));
                    while (cursor.moveToPrevious()) {
                        arrayList.add(cursorToUser(cursor));
                    }
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns the new row id, or -1 if the row is rejected or an exception is thrown. Returns null
     * when there is no database.
     */
    public final Long insert(UsersVo usersVo) {
        Intrinsics.checkNotNullParameter(usersVo, "usersVo");
        Long rowId = -1L;
        try {
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                rowId = Long.valueOf(database.insert("tbl_iss_users", null, toContentValues(usersVo)));
            } else {
                rowId = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * whereArgs are bound in order to the placeholders of the clause the builder joins with "AND",
     * and a missing builder leaves the where clause null. Returns the number of rows changed, 0 if
     * update throws, or null when there is no database.
     */
    public final Integer update(UsersVo usersVo, String[] whereClauses, String[] whereArgs) {
        Intrinsics.checkNotNullParameter(usersVo, "usersVo");
        Intrinsics.checkNotNullParameter(whereClauses, "p_whereClauses");
        Intrinsics.checkNotNullParameter(whereArgs, "p_whereArgs");
        Integer num = 0;
        try {
            AdsInitializer adsInitializer = AdsInitializer.instance;
            SQLiteDatabase database = adsInitializer.getDatabase();
            if (database != null) {
                ContentValues contentValues = toContentValues(usersVo);
                WhereClauseBuilder builder = adsInitializer.getWhereClauseBuilder();
                num = Integer.valueOf(database.update("tbl_iss_users", contentValues, builder != null ? builder.buildWhereClause(whereClauses, "AND") : null, whereArgs));
            } else {
                num = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return num;
    }
}
