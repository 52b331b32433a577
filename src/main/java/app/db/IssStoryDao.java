/*
 * Keeps story rows in tbl_iss_story, using the SQLite database from AdsInitializer.instance, with
 * the id string supplied by the caller. toContentValues and cursorToStory map the same six fields
 * in both directions. queryStories maps rows through cursorToStory in reverse cursor order.
 * Existence checks match id or image_url exactly, and rows are deleted by image_url.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ns.whasappstatus.uimodel.StoryVo;

import java.util.ArrayList;

import qb.AdsInitializer;
import qb.WhereClauseBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class IssStoryDao {
    /**
     * Unlike the photo table, id is written from the model, so the key comes from the caller and
     * not from the table.
     */
    private final ContentValues toContentValues(StoryVo storyVo) {
        ContentValues values = new ContentValues();
        values.put("id", storyVo.getId());
        values.put("user_name", storyVo.getUserName());
        values.put("profile_pic_url", storyVo.getProfilePicUrl());
        values.put("media_type", Integer.valueOf(storyVo.getMediaType()));
        values.put("image_url", storyVo.getImageUrl());
        values.put("video_url", storyVo.getVideoUrl());
        return values;
    }

    /**
     * Needs all six columns in the cursor. Any NULL text column makes checkNotNullExpressionValue
     * throw NullPointerException, which queryStories catches, keeping the rows mapped before it.
     */
    private final StoryVo cursorToStory(Cursor cursor) {
        StoryVo storyVo = new StoryVo();
        String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        Intrinsics.checkNotNullExpressionValue(id, "cursor.getString(cursor.…rThrow(TBL_ISS_STORY_ID))");
        storyVo.setId(id);
        String userName = cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
        Intrinsics.checkNotNullExpressionValue(userName, "cursor.getString(cursor.…TBL_ISS_STORY_USER_NAME))");
        storyVo.setUserName(userName);
        String profilePicUrl = cursor.getString(cursor.getColumnIndexOrThrow("profile_pic_url"));
        Intrinsics.checkNotNullExpressionValue(profilePicUrl, "cursor.getString(cursor.…S_STORY_PROFILE_PIC_URL))");
        storyVo.setProfilePicUrl(profilePicUrl);
        storyVo.setMediaType(cursor.getInt(cursor.getColumnIndexOrThrow("media_type")));
        String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
        Intrinsics.checkNotNullExpressionValue(imageUrl, "cursor.getString(cursor.…TBL_ISS_STORY_IMAGE_URL))");
        storyVo.setImageUrl(imageUrl);
        String videoUrl = cursor.getString(cursor.getColumnIndexOrThrow("video_url"));
        Intrinsics.checkNotNullExpressionValue(videoUrl, "cursor.getString(cursor.…TBL_ISS_STORY_VIDEO_URL))");
        storyVo.setVideoUrl(videoUrl);
        return storyVo;
    }

    public final boolean existsById(String id) {
        if (id == null) {
            return false;
        }
        // Counts exact id matches. A null id gives false without a query, and errors from
        // queryNumEntries are not caught here and reach the caller.
        if (DatabaseUtils.queryNumEntries(AdsInitializer.instance.getDatabase(), "tbl_iss_story", "id=?", new String[]{id}) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns a plain int, so the null set when there is no database is never returned:
     * checkNotNull throws NullPointerException instead. When delete itself throws, the starting
     * value 0 is returned.
     */
    public final int deleteByImageUrl(String imageUrl) {
        Integer num = 0;
        try {
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                num = Integer.valueOf(database.delete("tbl_iss_story", "image_url=?", new String[]{imageUrl}));
            } else {
                num = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Intrinsics.checkNotNull(num);
        return num.intValue();
    }

    public final boolean existsByImageUrl(String imageUrl) {
        if (imageUrl == null) {
            return false;
        }
        // Works like existsById, but tests image_url for an exact match.
        if (DatabaseUtils.queryNumEntries(AdsInitializer.instance.getDatabase(), "tbl_iss_story", "image_url=?", new String[]{imageUrl}) > 0) {
            return true;
        }
        return false;
    }

    public final ArrayList queryStories(String[] selectColumns, String[] whereClauses, String[] whereArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        try {
            AdsInitializer adsInitializer = AdsInitializer.instance;
            SQLiteDatabase database = adsInitializer.getDatabase();
            if (database != null) {
                WhereClauseBuilder builder = adsInitializer.getWhereClauseBuilder();
                // Without a WhereClauseBuilder the selection is null. Otherwise whereClauses are
                // joined with "AND" and whereArgs are bound to its placeholders in order.
                cursor = database.query("tbl_iss_story", selectColumns, builder != null ? builder.buildWhereClause(whereClauses, "AND") : null, whereArgs, groupBy, having, orderBy);
            }
            if (cursor != null) {
                // Rows are collected from the last one back to the first.
                if (cursor.moveToLast()) {
                    // Example: with orderBy "id ASC" and rows a, b, c, the list comes back as c,
                    // b, a. When moveToLast fails the cursor is empty and the list stays empty.
                    arrayList.add(cursorToStory(cursor));
                    while (cursor.moveToPrevious()) {
                        arrayList.add(cursorToStory(cursor));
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
     * Returns the row id from insert, which is -1 when the row is rejected. -1 is also returned if
     * an exception is thrown, and null when no database is available.
     */
    public final Long insert(StoryVo storyVo) {
        Intrinsics.checkNotNullParameter(storyVo, "storyVo");
        Long rowId = -1L;
        try {
            SQLiteDatabase database = AdsInitializer.instance.getDatabase();
            if (database != null) {
                rowId = Long.valueOf(database.insert("tbl_iss_story", null, toContentValues(storyVo)));
            } else {
                rowId = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rowId;
    }
}
