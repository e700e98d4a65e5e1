/*
 * Listens on loopback on one daemon thread and serves each accepted socket on its own daemon
 * thread. Each request's line, headers and Content-Length body become a Req for the handler, whose
 * Resp is written back. stop closes the listener and every socket still tracked in open.
 */
package backend;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

/**
 * Minimal HTTP/1.1 server for the stand-in backend. com.sun.net.httpserver rewrites response header
 * names ("X-Pagination" goes out as "X-pagination") and the app matches that header case-sensitively,
 * so responses are written here as given.
 */
final class HttpLite {

    /** A response: status, content type, body and at most one extra header. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        String headerName, headerValue;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final ServerSocket server;
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());

    HttpLite(int port, final Function<Req, Resp> handler) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket s = server.accept();
                        open.add(s);
                        daemon(new Runnable() {
                            public void run() {
                                serve(s, handler);
                            }
                        });
                    }
                } catch (IOException closed) {
                    // stop() closed the server socket
                }
            }
        });
    }

    int getPort() {
        return server.getLocalPort();
    }

    void stop() throws IOException {
        server.close();
        synchronized (open) {
            for (Socket s : open) s.close();
        }
    }

    private void serve(Socket s, Function<Req, Resp> handler) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String[] requestLine = line.split(" ");
                Req r = new Req(requestLine[0], requestLine[1]);
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int colon = h.indexOf(':');
                    r.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
                String length = r.headers.get("content-length");
                // Only Content-Length bodies are read. A chunked request body, which HTTP/1.1
                // allows, is not decoded here.
                r.body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
                Resp resp = handler.apply(r);
                StringBuilder head = new StringBuilder("HTTP/1.1 ").append(resp.status).append(' ')
                        .append(reason(resp.status)).append("\r\nContent-Type: ").append(resp.type)
                        .append("\r\nContent-Length: ").append(resp.body.length).append("\r\n");
                if (resp.headerName != null) {
                    head.append(resp.headerName).append(": ").append(resp.headerValue).append("\r\n");
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(resp.body);
                out.flush();
                if ("close".equalsIgnoreCase(r.headers.get("connection"))) break;
            }
        } catch (IOException ignored) {
            // client went away
        } finally {
            open.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            // Any status other than the four above gets this phrase, which is the standard one
            // only for 422.
            default: return "Unprocessable Entity";
        }
    }

    /** Reads one CRLF-terminated line, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c == -1) return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-http");
        t.setDaemon(true);
        t.start();
    }
}
