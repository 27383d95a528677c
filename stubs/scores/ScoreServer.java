// Stands in for the game's online score server, which these machines lack.
// Run: java stubs/scores/ScoreServer.java [port]   (default port 8787; scores are kept in memory)
//
// GET  /list?kind=endless&period=day|week|month|all   top 100 endless runs posted in that window
// GET  /list?kind=daily&day=RSD                        top 100 of the Daily Run of day RSD
// GET  /list?kind=lab                                  top 100 lab times (negative ms, larger is faster)
//      -> [{"Rank":1,"Player":"name","Score":1234,"Date":epochMillis}, ...] best first
// POST /post  (form body or query) kind=endless|daily|lab, name=..., score=..., day=RSD (daily only)
//      -> {"Day":d,"Week":w,"Month":m,"All":a}: the score's rank among the same kind (and, for daily,
//         the same Daily Run) posted today, this week, this month and ever.
// Periods use the server's clock and time zone; weeks start on Monday.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ScoreServer {
	static class Entry {
		String kind;
		String day;
		String player;
		int score;
		long date;
	}

	static final List<Entry> entries = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/list", ex -> handle(ex, false));
		server.createContext("/post", ex -> handle(ex, true));
		server.start();
		System.out.println("Score server stand-in listening on port " + port);
	}

	static void handle(HttpExchange ex, boolean post) throws IOException {
		int status = 200;
		String answer;
		try {
			Map<String, String> p = params(ex);
			answer = post ? post(p) : list(p);
		} catch (RuntimeException e) {
			status = 400;
			answer = "{\"Error\":\"" + esc(String.valueOf(e.getMessage())) + "\"}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query parameters plus, for a POST, the form-encoded body. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		String text = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		if (ex.getRequestMethod().equals("POST")) {
			text += "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> p = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** Entries of the same kind (and Daily Run day) posted inside the period, best first. */
	static List<Entry> ranked(String kind, String day, String period) {
		return entries.stream()
				.filter(e -> e.kind.equals(kind) && (!kind.equals("daily") || e.day.equals(day)) && inPeriod(e.date, period))
				.sorted(Comparator.comparingInt((Entry e) -> -e.score).thenComparingLong(e -> e.date))
				.collect(Collectors.toList());
	}

	static boolean inPeriod(long date, String period) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate d = Instant.ofEpochMilli(date).atZone(zone).toLocalDate();
		LocalDate now = LocalDate.now(zone);
		switch (period) {
			case "day": return d.equals(now);
			case "week": return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
					.equals(now.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
			case "month": return d.getYear() == now.getYear() && d.getMonth() == now.getMonth();
			case "all": return true;
			default: throw new IllegalArgumentException("unknown period " + period);
		}
	}

	static String kind(Map<String, String> p) {
		String kind = p.getOrDefault("kind", "endless");
		if (!kind.equals("endless") && !kind.equals("daily") && !kind.equals("lab")) {
			throw new IllegalArgumentException("unknown kind " + kind);
		}
		return kind;
	}

	static synchronized String list(Map<String, String> p) {
		String kind = kind(p);
		String period = kind.equals("endless") ? p.getOrDefault("period", "all") : "all";
		List<Entry> top = ranked(kind, p.get("day"), period);
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < top.size() && i < 100; i++) {
			Entry e = top.get(i);
			if (i > 0) sb.append(',');
			sb.append("{\"Rank\":").append(i + 1).append(",\"Player\":\"").append(esc(e.player))
					.append("\",\"Score\":").append(e.score).append(",\"Date\":").append(e.date).append('}');
		}
		return sb.append(']').toString();
	}

	static synchronized String post(Map<String, String> p) {
		Entry e = new Entry();
		e.kind = kind(p);
		e.day = p.getOrDefault("day", "");
		e.player = p.getOrDefault("name", "");
		e.score = Integer.parseInt(p.get("score"));
		e.date = System.currentTimeMillis();
		entries.add(e);
		return "{\"Day\":" + place(e, "day") + ",\"Week\":" + place(e, "week") + ",\"Month\":" + place(e, "month")
				+ ",\"All\":" + place(e, "all") + "}";
	}

	/** 1 + the number of better scores in the period. */
	static long place(Entry e, String period) {
		return 1 + ranked(e.kind, e.day, period).stream().filter(o -> o.score > e.score).count();
	}

	static String esc(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}
}
