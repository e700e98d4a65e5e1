/*
 * Splits the request target into path and query. Once headers and body are set, parse fills params
 * from the query and from a urlencoded or multipart body. route sets the API path segments, and on
 * matches them against a pattern, keeping the numbers taken by # segments for id.
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request to the stand-in backend: query, form and multipart values, uploads, route ids. */
final class Req {
    private static final Pattern PART_NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    final String method;
    /** As on the request line: path and query. */
    final String target;
    final String path;
    final Map<String, String> headers = new HashMap<String, String>();
    final Map<String, String> params = new HashMap<String, String>();
    final Map<String, String> fileNames = new HashMap<String, String>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    byte[] body;
    /** Set by paged answers; becomes the X-Pagination header. */
    Integer totalPages;
    private final String query;
    private String[] route;
    private final List<Integer> ids = new ArrayList<Integer>();

    Req(String method, String target) {
        this.method = method;
        this.target = target;
        int q = target.indexOf('?');
        // "//" (as in the client's "/api/v1//chats/..") counts as "/"
        this.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        this.query = q < 0 ? "" : target.substring(q + 1);
    }

    /** Fills params (and files) from the query string and the form or multipart body. */
    void parse() {
        decode(query);
        String type = headers.get("content-type");
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            // A quoted boundary, which the multipart standard allows, keeps its quotes here, so
            // its parts are not found.
            multipart(("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /** Matches "METHOD a/#/b" against the path after /api/v1/; each # takes a number. */
    boolean on(String method, String pattern) {
        String[] p = pattern.split("/");
        if (!this.method.equals(method) || p.length != route.length) return false;
        ids.clear();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("#") && route[i].matches("\\d+")) {
                ids.add(Integer.valueOf(route[i]));
            } else if (!p[i].equals(route[i])) {
                return false;
            }
        }
        return true;
    }

    void route(String apiPath) {
        route = apiPath.split("/");
    }

    int id(int i) {
        return ids.get(i);
    }

    String param(String name) {
        return params.get(name);
    }

    int intParam(String name, int fallback) {
        String v = params.get(name);
        return v == null || !v.matches("\\d+") ? fallback : Integer.parseInt(v);
    }

    private void decode(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] delimiter) {
        int pos = indexOf(delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) return;
            int headerEnd = indexOf("\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) return;
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = PART_NAME.matcher(partHeaders);
            Matcher file = FILE_NAME.matcher(partHeaders);
            if (name.find()) {
                if (file.find()) {
                    files.put(name.group(1), content);
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private int indexOf(byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= body.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (body[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
