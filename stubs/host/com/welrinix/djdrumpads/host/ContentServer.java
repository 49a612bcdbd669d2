/*
 * Stand-in for the app maker's content servers (preset catalogue and zips, ads list, fresh apps list, images) and
 * for the YouTube Data API playlist request: a small HTTP server on 127.0.0.1:18765 that serves the files of a data
 * folder (stubs/data). /youtube/v3/playlistItems?...playlistId=<id>... answers with playlists/<id>.json.
 */
package com.welrinix.djdrumpads.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18765;
    public static final String DEFAULT_DATA_DIR = "stubs/data";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;

    private ContentServer(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Serves the default data folder, stubs/data under the working directory. */
    public static ContentServer start() {
        return start(new File(DEFAULT_DATA_DIR));
    }

    public static ContentServer start(File dataDir) {
        try {
            ContentServer contentServer = new ContentServer(dataDir);
            contentServer.server.start();
            return contentServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Only playlistId is read from the query, and all other parameters are ignored, so
            // each request for a playlist gets the same whole file. This differs from the YouTube
            // Data API, which requires a part parameter and returns results in pages.
            if (path.equals("/youtube/v3/playlistItems")) {
                String playlistId = queryParameter(exchange.getRequestURI().getRawQuery(), "playlistId");
                path = playlistId == null ? null : "/playlists/" + playlistId + ".json";
            }
            File file = path == null ? null : new File(dataDir, path).getCanonicalFile();
            if (file == null || !file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()) {
                byte[] body = "Not found".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }

    private static String queryParameter(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }
}
