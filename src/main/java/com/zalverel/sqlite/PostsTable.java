package com.zalverel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalverel.object.Post;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The posts already read, stored whole by id.
 */
public class PostsTable extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	public PostsTable(Context context) {
		super(context, "posts.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE posts (id INTEGER PRIMARY KEY, category TEXT, json TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	/**
	 * The stored post, or null when none has this id.
	 */
	public Post getPostsById(int id) {
		try (Cursor cursor = db.query("posts", new String[]{"json"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
			return cursor.moveToFirst() ? new Post(new JSONObject(cursor.getString(0))) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Stores the post, with its category when one is given, unless a post with its id is stored.
	 */
	public void insertItemWithCheck(Post post, String category) {
		ContentValues values = new ContentValues();
		values.put("id", post.getId());
		values.put("category", category);
		values.put("json", post.toString());
		db.insertWithOnConflict("posts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}
