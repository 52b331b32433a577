/*
 * Saves and reads user records, including a cookie string, in tbl_iss_user_info through the
 * database from AdsInitializer.instance. toContentValues flattens the nested User of a
 * UserInfoResponse into five columns, and cursorToUserInfo rebuilds a new response and User from
 * the same columns. getCookie reads the cookie column directly without building a model. The other
 * methods look up, delete and insert rows keyed by pk.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ns.whasappstatus.uimodel.UserInfoResponse;

import java.util.ArrayList;

import qb.AdsInitializer;
import qb.WhereClauseBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class UserInfoDao {
    private final ContentValues toContentValues(UserInfoResponse userInfoResponse) {
        ContentValues values = new ContentValues();
        // Every column is read through getUser(). When it returns null, all five columns are
        // stored as NULL, so a response without a user still inserts a row, with no pk.
        values.put("has_anonymous_profile_picture", userInfoResponse.getUser() != null ? userInfoResponse.getUser().getHasAnonymousProfilePicture() : null);
        values.put("pk", userInfoResponse.getUser() != null ? userInfoResponse.getUser().getPk() : null);
        values.put("profile_pic_url", userInfoResponse.getUser() != null ? userInfoResponse.getUser().getProfilePicUrl() : null);
        values.put("user_name", userInfoResponse.getUser() != null ? userInfoResponse.getUser().getUsername() : null);
        values.put("cookie", userInfoResponse.getUser() != null ? userInfoResponse.getUser().getCookie() : null);
        return values;
    }

    /**
     * Attaches a new User before reading, and each null check guards one field against getUser()
     * returning null. A column missing from the cursor makes getColumnIndexOrThrow throw, and the
     * text fields are set without a null check, so NULL columns stay null.
     */
    private final UserInfoResponse cursorToUserInfo(Cursor cursor) {
        UserInfoResponse userInfoResponse = new UserInfoResponse();
        UserInfoResponse.User user = userInfoResponse.new User();
        userInfoResponse.setUser(user);
        UserInfoResponse.User user2 = userInfoResponse.getUser();
        if (user2 != null) {
            // The flag was put as a Boolean, which SQLite stores as 1 or 0, so comparing with 1
            // restores it: true is stored as 1 and reads back as true.
            user2.setHasAnonymousProfilePicture(cursor.getInt(cursor.getColumnIndexOrThrow("has_anonymous_profile_picture")) == 1);
        }
        UserInfoResponse.User user3 = userInfoResponse.getUser();
        if (user3 != null) {
            user3.setPk(cursor.getString(cursor.getColumnIndexOrThrow("pk")));
        }
        UserInfoResponse.User user4 = userInfoResponse.getUser();
        if (user4 != null) {
            user4.setProfilePicUrl(cursor.getString(cursor.getColumnIndexOrThrow("profile_pic_url")));
        }
        UserInfoResponse.User user5 = userInfoResponse.getUser();
        if (user5 != null) {
            user5.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("user_name")));
        }
        UserInfoResponse.User user6 = userInfoResponse.getUser();
        if (user6 != null) {
            user6.setCookie(cursor.getString(cursor.getColumnIndexOrThrow("cookie")));
        }
        return userInfoResponse;
    }

    /**
     * Returns the number of rows removed for that pk, or null when there is no database. When
     * delete throws, the starting value 0 is returned.
     */
    public final Integer deleteByPk(String pk) {
        Integer num = 0;
        try {
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                num = Integer.valueOf(database.delete("tbl_iss_user_info", "pk=?", new String[]{pk}));
            } else {
                num = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return num;
    }

    public final Boolean existsByPk(String pk) {
        // Same exact-match count as the other tables, but boxed as Boolean. A null pk gives FALSE
        // without a query, and query errors reach the caller.
        if (pk == null) {
            return Boolean.FALSE;
        }
        if (DatabaseUtils.queryNumEntries(AdsInitializer.instance.getDatabase(), "tbl_iss_user_info", "pk=?", new String[]{pk}) > 0) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * The query has no filter and no order, so with several rows, which row's cookie is read is
     * not fixed. Returns an empty string rather than null when there is no row, no cookie or no
     * database.
     * Query errors are not caught here.
     */
    public final String getCookie() {
        String cookie;
        Cursor cursor = null;
        SQLiteDatabase database = AdsInitializer.instance.getDatabase();
        if (database != null) {
            cursor = database.rawQuery("SELECT cookie FROM tbl_iss_user_info", null);
        }
        // Only the first row returned is used. moveToNext is false for an empty table, which leads
        // to the empty-string branch.
        if (cursor != null && cursor.moveToNext()) {
            cookie = cursor.getString(cursor.getColumnIndexOrThrow("cookie"));
            // A row stored without a cookie reads as an empty string too.
            if (cookie == null) {
                cookie = "";
            }
        } else {
            cookie = "";
        }
        if (cursor != null) {
            cursor.close();
        }
        return cookie;
    }

    /**
     * Unlike the story and user tables, rows keep cursor order here. If mapping throws, the list
     * keeps the rows mapped before the error.
     */
    public final ArrayList queryUserInfos(String[] selectColumns, String[] whereClauses, String[] whereArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        try {
            AdsInitializer adsInitializer = AdsInitializer.instance;
            SQLiteDatabase database = adsInitializer.getDatabase();
            if (database != null) {
                WhereClauseBuilder builder = adsInitializer.getWhereClauseBuilder();
                // whereClauses are joined with "AND" by the shared builder, and the selection is
                // null when no builder is available.
                cursor = database.query("tbl_iss_user_info", selectColumns, builder != null ? builder.buildWhereClause(whereClauses, "AND") : null, whereArgs, groupBy, having, orderBy);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    arrayList.add(cursorToUserInfo(cursor));
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns the inserted row id, or -1 if SQLite rejects the row or an exception is thrown.
     * Returns null when no database is available.
     */
    public final Long insert(UserInfoResponse userInfoResponse) {
        Intrinsics.checkNotNullParameter(userInfoResponse, "userInfoResponse");
        Long rowId = -1L;
        try {
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                rowId = Long.valueOf(database.insert("tbl_iss_user_info", null, toContentValues(userInfoResponse)));
            } else {
                rowId = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rowId;
    }
}
