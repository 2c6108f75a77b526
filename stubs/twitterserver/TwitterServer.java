// Stand-in for the Twitter service (OAuth 1.0a sign-in and status updates), which cannot be had
// here. It serves on 127.0.0.1 the few endpoints twitter.TwitterLogIn and twitter.UpdateStatus use
// through twitter4j; twitter4j is pointed at it by its own settings (see settings()).
package twitterserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class TwitterServer {
	/** The one account of this stand-in. */
	public static final String SCREEN_NAME = "mp3_listener";
	static final long USER_ID = 1001;

	final HttpServer server;
	/** request token -> callback URL, request token -> verifier, access token -> secret. */
	final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
	/** The texts of the statuses posted, oldest first. */
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	public TwitterServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/oauth/request_token", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = params(ex);
				if (p.get("oauth_consumer_key") == null || p.get("oauth_callback") == null) {
					send(ex, 401, "text/plain", "Missing consumer key or callback");
					return;
				}
				String token = newToken();
				callbacks.put(token, p.get("oauth_callback"));
				send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + newToken()
						+ "&oauth_callback_confirmed=true");
			}
		});
		HttpHandler authorize = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String token = params(ex).get("oauth_token");
				String callback = token == null ? null : callbacks.get(token);
				if (callback == null) {
					send(ex, 404, "text/html", "<html><body>Unknown request token.</body></html>");
					return;
				}
				String verifier = newToken();
				verifiers.put(token, verifier);
				String to = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token
						+ "&oauth_verifier=" + verifier;
				// Unlike Twitter, no sign-in is asked for; the page links straight back to the
				// callback.
				send(ex, 200, "text/html", "<html><body><p>Let this app use the account @" + SCREEN_NAME
						+ "?</p><a id=\"allow\" href=\"" + to + "\">Authorize app</a></body></html>");
			}
		};
		server.createContext("/oauth/authenticate", authorize);
		server.createContext("/oauth/authorize", authorize);
		server.createContext("/oauth/access_token", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = params(ex);
				String token = p.get("oauth_token");
				String verifier = p.get("oauth_verifier");
				if (token == null || verifier == null || !verifier.equals(verifiers.remove(token))) {
					send(ex, 401, "text/plain", "Invalid request token or verifier");
					return;
				}
				callbacks.remove(token);
				String access = USER_ID + "-" + newToken(), secret = newToken();
				accessTokens.put(access, secret);
				send(ex, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + secret
						+ "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
			}
		});
		server.createContext("/1.1/statuses/update.json", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = params(ex);
				String token = p.get("oauth_token");
				String status = p.get("status");
				if (token == null || !accessTokens.containsKey(token)) {
					send(ex, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
					return;
				}
				// Unlike Twitter, which rejects duplicate and overlong statuses, this accepts any
				// non-empty text.
				if (status == null || status.length() == 0) {
					send(ex, 403, "application/json", "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
					return;
				}
				statuses.add(status);
				String now = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
				// Unlike Twitter's ids, ids here are simply the count of statuses posted so far:
				// 1, 2, 3, and so on.
				send(ex, 200, "application/json", "{\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size()
						+ "\",\"text\":\"" + json(status) + "\",\"created_at\":\"" + now + "\",\"user\":{\"id\":" + USER_ID
						+ ",\"name\":\"" + SCREEN_NAME + "\",\"screen_name\":\"" + SCREEN_NAME + "\",\"created_at\":\"" + now + "\"}}");
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** twitter4j's settings (system property names) that point it at this server. */
	public Map<String, String> settings() {
		Map<String, String> s = new HashMap<String, String>();
		s.put("twitter4j.oauth.requestTokenURL", baseUrl() + "oauth/request_token");
		s.put("twitter4j.oauth.authorizationURL", baseUrl() + "oauth/authorize");
		s.put("twitter4j.oauth.accessTokenURL", baseUrl() + "oauth/access_token");
		s.put("twitter4j.oauth.authenticationURL", baseUrl() + "oauth/authenticate");
		s.put("twitter4j.restBaseURL", baseUrl() + "1.1/");
		return s;
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The query, form body and OAuth Authorization header parameters of a request, decoded. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		addPairs(p, ex.getRequestURI().getRawQuery(), "&");
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			body.write(buf, 0, n);
		addPairs(p, body.toString("UTF-8"), "&");
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("OAuth "))
			addPairs(p, auth.substring(6).replace("\"", ""), ",");
		return p;
	}

	static void addPairs(Map<String, String> p, String s, String separator) throws UnsupportedEncodingException {
		if (s == null)
			return;
		for (String pair : s.split(separator)) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq).trim(), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static String json(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.toString();
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Starts the stand-in on 127.0.0.1 (port args[0], default 0 = any free port) and prints twitter4j's settings. */
	public static void main(String[] args) throws IOException {
		TwitterServer s = new TwitterServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("Twitter stand-in at " + s.baseUrl() + " - start the app with:");
		for (Map.Entry<String, String> e : s.settings().entrySet())
			System.out.println("-D" + e.getKey() + "=" + e.getValue());
	}
}
