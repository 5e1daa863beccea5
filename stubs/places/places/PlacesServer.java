/*
 * Stand-in for the places web service's nearby search (stubs/places): a small HTTP server that
 * searches its own data file. It answers
 *   GET /maps/api/place/nearbysearch/json?location=LAT,LNG&keyword=K&rankby=distance&key=KEY
 * with the places within 50 km whose name or type holds the keyword, nearest first, and serves
 * their icon at /icon.png. Run: java places.PlacesServer PORT DATA_FILE
 */
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlacesServer {

	private static final double SEARCH_RADIUS_KM = 50;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("places stand-in listening on 127.0.0.1:" + args[0]);
	}

	/** Starts the server on 127.0.0.1; port 0 picks a free port. */
	public static HttpServer start(int port, String dataFile) throws IOException {
		final List<String[]> places = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dataFile).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				places.add(line.split("\t"));
			}
		}
		final byte[] icon = Files.readAllBytes(new File(new File(dataFile).getParentFile(), "mosque.png").toPath());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/maps/api/place/nearbysearch/json", exchange -> {
			String iconUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icon.png";
			send(exchange, "application/json", search(places, query(exchange), iconUrl).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/icon.png", exchange -> send(exchange, "image/png", icon));
		server.start();
		return server;
	}

	static String search(List<String[]> places, Map<String, String> query, String iconUrl) {
		// Any non-empty key passes here, whereas the real service answers REQUEST_DENIED for a key
		// it does not accept.
		if (query.getOrDefault("key", "").isEmpty()) {
			return "{\"status\":\"REQUEST_DENIED\",\"results\":[]}";
		}
		final double lat, lng;
		try {
			String[] location = query.get("location").split(",");
			lat = Double.parseDouble(location[0]);
			lng = Double.parseDouble(location[1]);
		} catch (RuntimeException e) {
			return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
		}
		String keyword = query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
		List<String[]> found = new ArrayList<>();
		for (String[] place : places) {
			boolean matches = (place[1] + " " + place[2]).toLowerCase(Locale.ROOT).contains(keyword);
			if (matches && distanceKm(lat, lng, place) <= SEARCH_RADIUS_KM) {
				found.add(place);
			}
		}
		if (found.isEmpty()) {
			return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
		}
		// Always sorted by distance, even without rankby=distance, whereas the real service ranks
		// by prominence unless asked otherwise.
		found.sort(Comparator.comparingDouble(place -> distanceKm(lat, lng, place)));
		StringBuilder json = new StringBuilder("{\"status\":\"OK\",\"results\":[");
		// Every match goes into one answer, while the real service gives at most 20 results per
		// page along with a next_page_token.
		for (String[] place : found) {
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
					.append("{\"id\":").append(quote(place[0]))
					.append(",\"name\":").append(quote(place[1]))
					.append(",\"vicinity\":").append(quote(place[3]))
					.append(",\"icon\":").append(quote(iconUrl))
					.append(",\"geometry\":{\"location\":{\"lat\":").append(place[4])
					.append(",\"lng\":").append(place[5]).append("}}}");
		}
		return json.append("]}").toString();
	}

	private static double distanceKm(double lat, double lng, String[] place) {
		double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(Double.parseDouble(place[4]));
		double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(place[5]) - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
