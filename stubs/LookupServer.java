// Stand-in for the rhyme lookup server (main.lookup.example, ru.lookup.example), which can't be had
// here. It answers GET /home/android?word=&lang=&quality= with the JSON that MainActivity.parseJson
// reads, finding rhymes in the word lists of stubs/words.txt. Run from the project's root:
//   java stubs/LookupServer.java [port]     (port 80 unless given; stubs/hosts points the hosts here)

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LookupServer {

	public static void main(String[] args) throws Exception {
		// Each line: a lang code, then that language's words.
		Map<String, String[]> lists = new HashMap<>();
		for (String line : Files.readAllLines(Path.of("stubs/words.txt"))) {
			String[] words = line.trim().split("\\s+");
			lists.put(words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/home/android", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			byte[] body = answer(lists, query.getOrDefault("word", ""), query.get("lang"),
					query.getOrDefault("quality", "")).getBytes(StandardCharsets.US_ASCII);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Lookup stand-in on port " + port);
	}

	/**
	 * Rhymes share the word's last (quality + 1) letters, at most all but its first; quality is 1 to
	 * 4, anything else counts as 1.
	 */
	static String answer(Map<String, String[]> lists, String word, String lang, String quality) {
		word = word.trim().toLowerCase();
		if (!word.matches("\\p{L}+")) {
			return "{\"status\":\"word_error\"}";
		}
		String[] words = lists.get(lang);
		if (words == null) {
			return "{\"status\":\"lang_error\"}";
		}
		int level = quality.matches("[1-4]") ? Integer.parseInt(quality) : 1;
		int size = Math.max(1, Math.min(level + 1, word.length() - 1));
		String ending = word.substring(word.length() - size);
		StringBuilder rhymes = new StringBuilder();
		for (String candidate : words) {
			if (candidate.endsWith(ending) && !candidate.equals(word)) {
				rhymes.append(rhymes.length() == 0 ? "" : ",").append(json(candidate));
			}
		}
		if (rhymes.length() == 0) {
			return "{\"status\":\"nothing\",\"word\":" + json(word) + "}";
		}
		return "{\"status\":\"ok\",\"rhyme_arr\":[" + rhymes + "]}";
	}

	/** A JSON string of letters, with each non-ASCII one escaped, so the answer is plain ASCII. */
	static String json(String letters) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : letters.toCharArray()) {
			out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return out.append('"').toString();
	}
}
