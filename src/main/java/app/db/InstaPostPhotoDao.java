/*
 * Stores and reads post media rows in table tbl_insta_post of the SQLite database taken from
 * AdsInitializer.instance. Writes go through toContentValues and reads go through cursorToPhoto,
 * which map the same nine model fields to columns, and cursorToPhoto also reads the id column.
 * Each public method fetches the database again on every call. The try-wrapped methods print any
 * thrown error and fall back to a default result, while existsByPhotoId lets errors reach the
 * caller. Rows are looked up by exact photoId or by a substring of videoUrl.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ns.whasappstatus.uimodel.InstaPostPhoto;

import java.util.ArrayList;

import qb.AdsInitializer;
import qb.WhereClauseBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class InstaPostPhotoDao {
    /**
     * Builds the insert row from nine model fields. id is not written, so its value comes from the
     * table's own definition, and a null getter is stored as SQL NULL.
     */
    private final ContentValues toContentValues(InstaPostPhoto photo) {
        ContentValues values = new ContentValues();
        values.put("post_type", Integer.valueOf(photo.getPostType()));
        values.put("albumId", photo.getAlbumId());
        values.put("authorName", photo.getAuthorName());
        values.put("caption", photo.getCaption());
        values.put("photoId", photo.getPhotoId());
        values.put("profilePhoto", photo.getProfilePhoto());
        values.put("type", photo.getType());
        values.put("url", photo.getUrl());
        values.put("videoUrl", photo.getVideoUrl());
        return values;
    }

    /**
     * Maps the cursor's current row back to a photo. Every column read must be in the cursor, or
     * getColumnIndexOrThrow throws IllegalArgumentException, and a NULL in any checked text column
     * makes checkNotNullExpressionValue throw NullPointerException. queryPhotos catches both, so
     * with selectColumns {"url"} the first row fails and an empty list comes back.
     */
    private final InstaPostPhoto cursorToPhoto(Cursor cursor) {
        InstaPostPhoto photo = new InstaPostPhoto();
        photo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        photo.setPostType(cursor.getInt(cursor.getColumnIndexOrThrow("post_type")));
        String albumId = cursor.getString(cursor.getColumnIndexOrThrow("albumId"));
        Intrinsics.checkNotNullExpressionValue(albumId, "cursor.getString(cursor.…TBL_INSTA_POST_ALBUM_ID))");
        photo.setAlbumId(albumId);
        String authorName = cursor.getString(cursor.getColumnIndexOrThrow("authorName"));
        Intrinsics.checkNotNullExpressionValue(authorName, "cursor.getString(cursor.…_INSTA_POST_AUTHOR_NAME))");
        photo.setAuthorName(authorName);
        // Caption is the only text column passed to its setter without the null check.
        photo.setCaption(cursor.getString(cursor.getColumnIndexOrThrow("caption")));
        String photoId = cursor.getString(cursor.getColumnIndexOrThrow("photoId"));
        Intrinsics.checkNotNullExpressionValue(photoId, "cursor.getString(cursor.…TBL_INSTA_POST_PHOTO_ID))");
        photo.setPhotoId(photoId);
        // toContentValues writes no posts column, so posts is always null on a photo read from the
        // table.
        photo.setPosts(null);
        String profilePhoto = cursor.getString(cursor.getColumnIndexOrThrow("profilePhoto"));
        Intrinsics.checkNotNullExpressionValue(profilePhoto, "cursor.getString(cursor.…NSTA_POST_PROFILE_PHOTO))");
        photo.setProfilePhoto(profilePhoto);
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        Intrinsics.checkNotNullExpressionValue(type, "cursor.getString(cursor.…nts.TBL_INSTA_POST_TYPE))");
        photo.setType(type);
        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        Intrinsics.checkNotNullExpressionValue(url, "cursor.getString(cursor.…ants.TBL_INSTA_POST_URL))");
        photo.setUrl(url);
        String videoUrl = cursor.getString(cursor.getColumnIndexOrThrow("videoUrl"));
        Intrinsics.checkNotNullExpressionValue(videoUrl, "cursor.getString(cursor.…BL_INSTA_POST_VIDEO_URL))");
        photo.setVideoUrl(videoUrl);
        return photo;
    }

    /**
     * Returns the number of rows whose photoId equals the argument, or null when there is no
     * database. When delete throws, num keeps its starting value, so 0 is returned.
     */
    public final Integer deleteByPhotoId(String photoId) {
        Integer num = 0;
        try {
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                num = Integer.valueOf(database.delete("tbl_insta_post", "photoId=?", new String[]{photoId}));
            } else {
                num = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return num;
    }

    public final boolean existsByPhotoId(String photoId) {
        // A null id counts as absent without touching the database. Errors from queryNumEntries
        // are not caught here and reach the caller.
        if (photoId == null) {
            return false;
        }
        if (DatabaseUtils.queryNumEntries(AdsInitializer.instance.getDatabase(), "tbl_insta_post", "photoId=?", new String[]{photoId}) > 0) {
            return true;
        }
        return false;
    }

    public final boolean existsByVideoUrl(String videoUrl) {
        Intrinsics.checkNotNullParameter(videoUrl, "videoUrl");
        try {
            Cursor cursor = null;
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                // The argument is wrapped in %, so any row whose videoUrl contains it matches:
                // "abc" matches "x/abc.mp4". A % or _ inside the argument also acts as a LIKE
                // wildcard.
                cursor = database.query("tbl_insta_post", null, "videoUrl LIKE ?", new String[]{"%" + videoUrl + "%"}, null, null, null);
            }
            if (cursor != null) {
                // One row is enough to answer true, and the cursor is closed on both the found and
                // the not-found path before returning.
                if (cursor.moveToNext()) {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns every row the query yields, mapped by cursorToPhoto in cursor order. whereClauses go
     * to the shared WhereClauseBuilder with the joiner "AND", and when no builder is available the
     * query runs with a null selection. On an error the list keeps the rows mapped so far, and the
     * finally block closes the cursor on every path.
     */
    public final ArrayList queryPhotos(String[] selectColumns, String[] whereClauses, String[] whereArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        try {
            AdsInitializer adsInitializer = AdsInitializer.instance;
            SQLiteDatabase database = adsInitializer.getDatabase();
            if (database != null) {
                WhereClauseBuilder builder = adsInitializer.getWhereClauseBuilder();
                cursor = database.query("tbl_insta_post", selectColumns, builder != null ? builder.buildWhereClause(whereClauses, "AND") : null, whereArgs, groupBy, having, orderBy);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    arrayList.add(cursorToPhoto(cursor));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert cannot add the row. -1 is also
     * returned when an exception escapes insert, because rowId keeps its starting value. null
     * means no database was available.
     */
    public final Long insert(InstaPostPhoto instaPostPhoto) {
        Intrinsics.checkNotNullParameter(instaPostPhoto, "instaPostPhoto");
        Long rowId = -1L;
        try {
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                rowId = Long.valueOf(database.insert("tbl_insta_post", null, toContentValues(instaPostPhoto)));
            } else {
                rowId = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rowId;
    }
}
