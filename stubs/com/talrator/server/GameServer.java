// Stand-in for the game's server, run in-process on this machine.
package com.talrator.server;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the game's server, on the port of the manifest's com_talrator_server_url: POST
 * settings and POST iapgift answer with the data files beside this class, POST words/check tells
 * whether the posted word is in words.txt.
 */
public class GameServer {
	private final HttpServer server;

	private GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final Set<String> words = new HashSet<String>(Arrays.asList(read("words.txt").split("\\s+")));
		server.createContext("/settings", new FileHandler("settings.json"));
		server.createContext("/iapgift", new FileHandler("iapgift.json"));
		server.createContext("/words/check", new PostHandler() {
			@Override String answer(String body) {
				String word = JsonParser.parseString(body).getAsJsonObject().get("word").getAsString();
				JsonObject result = new JsonObject();
				result.addProperty("word", word);
				result.addProperty("valid", words.contains(word.trim().toLowerCase()));
				return result.toString();
			}
		});
		server.start();
	}

	/** Starts serving on the port of the server URL in context's manifest. */
	public static GameServer start(Context context) throws IOException, PackageManager.NameNotFoundException {
		String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("com_talrator_server_url");
		return new GameServer(Uri.parse(url).getPort());
	}

	public void stop() {
		server.stop(0);
	}

	private static String read(String name) throws IOException {
		try (InputStream in = GameServer.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Answers POST requests with answer(body) as JSON, other methods with 405. */
	private abstract static class PostHandler implements HttpHandler {
		abstract String answer(String body) throws IOException;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			byte[] body;
			int status = 200;
			try {
				if (!"POST".equals(exchange.getRequestMethod())) {
					status = 405;
					body = new byte[0];
				} else {
					InputStream in = exchange.getRequestBody();
					body = answer(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
				}
			} catch (RuntimeException ex) {
				status = 400;
				body = String.valueOf(ex.getMessage()).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static class FileHandler extends PostHandler {
		private final String file;

		FileHandler(String file) {
			this.file = file;
		}

		@Override String answer(String body) throws IOException {
			return read(file);
		}
	}
}
