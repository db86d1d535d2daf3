/*
 * Checks ZalverelAPI fetches against the shared site and the PostsTable round trip. A fetched post
 * is stored, and a second insert with the same id leaves it unchanged. Reading it back returns the
 * same content and URL and the image sizes. Unknown ids and an unreachable site both give null.
 */
package com.zalverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalverel.object.Post;
import com.zalverel.sqlite.PostsTable;
import com.zalverel.tools.ZalverelAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PostsTest extends SiteTest {

	@Test
	public void fetchedPostIsStoredOnceAndReadBackWhole() throws Exception {
		Post post = new ZalverelAPI().getPost(1);
		assertEquals(site.root + "/?p=1", post.getURL());
		PostsTable table = new PostsTable(RuntimeEnvironment.getApplication());
		table.open();
		table.insertItemWithCheck(post, null);
		// Same id 1 with other content: the stored content still equals the first post's, so this
		// insert does not replace it.
		table.insertItemWithCheck(new Post(new JSONObject("{\"id\":1,\"content\":\"autre\"}")), null);
		Post stored = table.getPostsById(1);
		assertNull(table.getPostsById(2));
		table.close();
		assertEquals(post.getContent(), stored.getContent());
		assertEquals(post.getURL(), stored.getURL());
		assertEquals("/img/tall.png", stored.getList_images().get(0).getBig_thumb().url);
		assertEquals(800, stored.getList_images().get(0).getMedium().width);
	}

	@Test
	public void unknownPostAndSiteDownGiveNull() {
		assertNull(new ZalverelAPI().getPost(99));
		// Localhost port 1 refuses the connection, so both the single and the list fetch return
		// null.
		prefs().edit().putString("root_url", "http://localhost:1").commit();
		assertNull(new ZalverelAPI().getPost(1));
		assertNull(new ZalverelAPI().getPosts());
	}
}
