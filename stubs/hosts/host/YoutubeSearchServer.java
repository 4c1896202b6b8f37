// Host stand-in (stubs/hosts, compiled with the tests): the YouTube Data API search server.
package host;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the YouTube Data API's search server: an HTTP server on 127.0.0.1 answering
 * GET youtube/v3/search in the API's JSON with the videos of a catalogue file (lines of video id,
 * tab, title) whose titles hold any word of the query q, those holding the most words first, at
 * most maxResults (5 when not given). A request without a key is refused with 403, as the API does.
 */
public class YoutubeSearchServer implements HttpHandler {

    private static final String SEARCH_PATH = "/youtube/v3/search";
    private static final String ROOT_URL_SETTING = "youtubeRootUrlSetting";
    private static final String IMAGE_QUERY_SETTING = "youtubeImageQuerySetting";

    private HttpServer server;
    private List<String[]> videos = new ArrayList<String[]>();

    /**
     * Starts the server on a free port and points the program's YouTube root-URL and thumbnail
     * settings at it.
     *
     * @param tmpCatalogue Catalogue file
     * @param tmpContext   The program's context, whose default settings get the root URL
     */
    public static YoutubeSearchServer Start(File tmpCatalogue, Context tmpContext) throws IOException {
        YoutubeSearchServer searchServer = new YoutubeSearchServer();
        for (String line : Files.readAllLines(tmpCatalogue.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                searchServer.videos.add(line.split("\t", 2));
            }
        }
        searchServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        searchServer.server.createContext(SEARCH_PATH, searchServer);
        searchServer.server.start();

        // Thumbnails are asked of this server too, which has none: it answers 404, as for any
        // video without a thumbnail.
        String rootUrl = "http://127.0.0.1:" + searchServer.server.getAddress().getPort() + "/";
        PreferenceManager.getDefaultSharedPreferences(tmpContext).edit().putString(ROOT_URL_SETTING, rootUrl)
                .putString(IMAGE_QUERY_SETTING, rootUrl + "vi/%s/0.jpg").commit();
        return searchServer;
    }

    public void Stop() {
        this.server.stop(0);
    }

    @Override
    public void handle(HttpExchange tmpExchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = tmpExchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }

        if (!SEARCH_PATH.equals(tmpExchange.getRequestURI().getPath()) || !"GET".equals(tmpExchange.getRequestMethod())) {
            Send(tmpExchange, 404, Error(404, "Not Found", "notFound"));
        } else if (params.get("key") == null || params.get("key").isEmpty()) {
            Send(tmpExchange, 403, Error(403, "The request is missing a valid API key.", "forbidden"));
        } else {
            Send(tmpExchange, 200, Search(params.get("q"), params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5));
        }
    }

    private JsonObject Search(String tmpQuery, int tmpMaxResults) {
        Set<String> queryWords = Words(tmpQuery == null ? "" : tmpQuery);
        final Map<String[], Integer> scores = new HashMap<String[], Integer>();
        List<String[]> found = new ArrayList<String[]>();
        for (String[] video : this.videos) {
            Set<String> held = Words(video[1]);
            held.retainAll(queryWords);
            if (!held.isEmpty()) {
                found.add(video);
                scores.put(video, held.size());
            }
        }
        Collections.sort(found, (tmpFirst, tmpSecond) -> scores.get(tmpSecond) - scores.get(tmpFirst));

        JsonArray items = new JsonArray();
        for (String[] video : found.subList(0, Math.min(tmpMaxResults, found.size()))) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", video[0]);
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", video[1]);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", found.size());
        pageInfo.addProperty("resultsPerPage", tmpMaxResults);
        JsonObject response = new JsonObject();
        response.addProperty("kind", "youtube#searchListResponse");
        response.add("pageInfo", pageInfo);
        response.add("items", items);
        return response;
    }

    private static Set<String> Words(String tmpText) {
        Set<String> words = new HashSet<String>(Arrays.asList(tmpText.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static JsonObject Error(int tmpCode, String tmpMessage, String tmpReason) {
        JsonObject detail = new JsonObject();
        detail.addProperty("message", tmpMessage);
        detail.addProperty("domain", "global");
        detail.addProperty("reason", tmpReason);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", tmpCode);
        error.addProperty("message", tmpMessage);
        error.add("errors", errors);
        JsonObject response = new JsonObject();
        response.add("error", error);
        return response;
    }

    private static void Send(HttpExchange tmpExchange, int tmpStatus, JsonObject tmpBody) throws IOException {
        byte[] body = tmpBody.toString().getBytes(StandardCharsets.UTF_8);
        tmpExchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        tmpExchange.sendResponseHeaders(tmpStatus, body.length);
        OutputStream output = tmpExchange.getResponseBody();
        output.write(body);
        output.close();
    }
}
