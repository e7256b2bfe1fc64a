/*
 * Stand-in for the city traffic portal (www.traffic-portal.example, Value.baseurl) and the update
 * host (www.update-host.example), which can't be had here. A loopback HTTP server reached through
 * the JVM's proxy setting (http.proxyHost, http.proxyPort: see asProxy), so no URL in the app
 * changes. Each answer is computed from the news items in news.tsv and the settings in
 * portal.properties beside this file.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PortalServer {
	static final String DIR = "stubs/portal/";
	/** zigong_api.php's keys for the types 3, 4, 20 and 53, in that order. */
	static final String[] KEYS = { "jjdt", "jjtg", "bmfu", "ykxyx" };
	static final int[] TYPES = { 3, 4, 20, 53 };

	public int pageSize;
	/** The version banben.php offers; "" leaves the key out. */
	public String banben;
	public File updateFile;

	private final List<int[]> news = new ArrayList<int[]>();
	private final HttpServer server;

	public PortalServer() throws IOException {
		Properties settings = new Properties();
		try (Reader in = new FileReader(DIR + "portal.properties", StandardCharsets.UTF_8)) {
			settings.load(in);
		}
		pageSize = Integer.parseInt(settings.getProperty("pageSize").trim());
		banben = settings.getProperty("banben", "").trim();
		updateFile = new File(settings.getProperty("updateFile").trim());
		for (String line : Files.readAllLines(new File(DIR + "news.tsv").toPath())) {
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] f = line.trim().split("\\s+");
				news.add(new int[] { Integer.parseInt(f[0]), Integer.parseInt(f[1]) });
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points the JVM's proxy setting at this server, so the app's host names reach it. */
	public PortalServer asProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		int type = query != null && query.startsWith("type=") ? Integer.parseInt(query.substring(5)) : 0;
		String json = null;
		if (path.equals("/zigong_api.php")) {
			StringBuilder all = new StringBuilder("{");
			for (int i = 0; i < TYPES.length; i++) {
				all.append('"').append(KEYS[i]).append("_pagenum\":").append(pageCount(TYPES[i])).append(',');
				all.append('"').append(KEYS[i]).append("\":").append(idList(TYPES[i])).append(',');
			}
			json = all.substring(0, all.length() - 1) + "}";
		} else if (path.equals("/list_news_api.php")) {
			json = "{\"pagenum\":" + pageCount(type) + "}";
		} else if (path.equals("/view_news_api.php")) {
			json = "{\"list\":" + idList(type) + "}";
		} else if (path.equals("/banben.php")) {
			List<String> keys = new ArrayList<String>();
			if (!banben.isEmpty()) {
				keys.add("\"banben\":" + banben);
			}
			if (updateFile.isFile()) {
				keys.add("\"size\":" + updateFile.length());
			}
			json = "{" + String.join(",", keys) + "}";
		} else if (path.equals("/zigong.apk") && updateFile.isFile()) {
			send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(updateFile.toPath()));
			return;
		}
		if (json == null) {
			send(exchange, 404, "text/plain", "404".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}
	}

	private int pageCount(int type) {
		int items = 0;
		for (int[] item : news) {
			if (item[1] == type) {
				items++;
			}
		}
		return (items + pageSize - 1) / pageSize;
	}

	private String idList(int type) {
		List<String> ids = new ArrayList<String>();
		for (int[] item : news) {
			if (item[1] == type) {
				ids.add("{\"id\":" + item[0] + "}");
			}
		}
		return "[" + String.join(",", ids) + "]";
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
