/*
 * Stand-in for the WordPress site and its app API, which can't be had here: from posts.jsonl (a
 * post a line, "$ROOT" standing for this server) it serves the recent posts at /api/posts, each
 * post at /api/posts/<id> and the images under /img/. Run: java stubs/site/stub/StandInSite.java
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInSite {
	private static final String DIR = "stubs/site/";
	/** The paths asked for, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	public final HttpServer server;
	public final String root;

	/** Port 0 takes a free one. */
	public StandInSite(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		root = "http://localhost:" + server.getAddress().getPort();
		server.createContext("/", this::serve);
		server.start();
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		byte[] body = null;
		if (path.startsWith("/img/")) {
			File image = new File(DIR + "img", new File(path).getName());
			body = image.isFile() ? Files.readAllBytes(image.toPath()) : null;
		} else {
			String posts = new String(Files.readAllBytes(new File(DIR + "posts.jsonl").toPath()), StandardCharsets.UTF_8).replace("$ROOT", root);
			for (String post : posts.split("\n")) {
				if (path.equals("/api/posts/" + post.replaceAll("^\\{\"id\":(\\d+),.*", "$1"))) {
					body = post.getBytes(StandardCharsets.UTF_8);
				}
			}
			if (path.equals("/api/posts")) {
				body = ("[" + posts.trim().replace("\n", ",") + "]").getBytes(StandardCharsets.UTF_8);
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", path.startsWith("/img/") ? "image/png" : "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Stand-in site at " + new StandInSite(args.length > 0 ? Integer.parseInt(args[0]) : 8080).root);
	}
}
