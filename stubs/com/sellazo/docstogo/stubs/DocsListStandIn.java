/*
 * Stand-in for the cloud documents list service the file browser talks to (its ClientLogin
 * sign-in, the documents list feed, the export downloads, and the upload and delete calls), which
 * can't be had here. It listens on this machine's loopback address and serves the files of one
 * folder as the feed's entries: it signs in only the account it was started with, sends a file's
 * bytes when it is exported, writes uploads into the folder and deletes from it. The docs.host
 * setting (a system property read by DocsClient) points the program at it.
 */
package com.sellazo.docstogo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class DocsListStandIn implements HttpHandler {
    private final HttpServer server;
    private final File folder;
    private final String email;
    private final String password;
    private final String token = UUID.randomUUID().toString();

    public DocsListStandIn(File folder, String email, String password) throws IOException {
        this.folder = folder;
        this.email = email;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The value for the docs.host setting. */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.equals("/accounts/ClientLogin")) {
                signIn(exchange, new String(body, "UTF-8"));
            } else if (!("GoogleLogin auth=" + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "text/plain", "Token invalid".getBytes("UTF-8"));
            } else if (method.equals("GET") && path.equals("/feeds/default/private/full/")) {
                send(exchange, 200, "application/atom+xml", feed().getBytes("UTF-8"));
            } else if (method.equals("GET") && path.startsWith("/feeds/download/")) {
                sendFile(exchange, param(query, path.contains("/spreadsheets/") ? "key" : "docID"));
            } else if (method.equals("GET") && path.startsWith("/content/")) {
                sendFile(exchange, path.substring("/content/".length()));
            } else if (method.equals("POST") && path.startsWith("/feeds/default/private/full/")) {
                String name = URLDecoder.decode(exchange.getRequestHeaders().getFirst("Slug"), "UTF-8");
                File file = new File(folder, new File(name).getName());
                write(file, body);
                send(exchange, 201, "application/atom+xml", entry(file, true).getBytes("UTF-8"));
            } else if (method.equals("PUT") && path.startsWith("/feeds/default/media/")) {
                File file = fileFor(idOf(path));
                write(file, body);
                send(exchange, file == null ? 404 : 200, "application/atom+xml", entry(file, true).getBytes("UTF-8"));
            } else if (method.equals("DELETE") && path.startsWith("/feeds/default/private/full/")) {
                File file = fileFor(idOf(path));
                send(exchange, file != null && file.delete() ? 200 : 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Throwable t) {
            send(exchange, 500, "text/plain", String.valueOf(t).getBytes("UTF-8"));
        }
    }

    /** Only the account the stand-in was started with gets a token. */
    private void signIn(HttpExchange exchange, String form) throws IOException {
        if (email.equals(param(form, "Email")) && password.equals(param(form, "Passwd"))) {
            send(exchange, 200, "text/plain", ("SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n").getBytes("UTF-8"));
        } else {
            send(exchange, 403, "text/plain", "Error=BadAuthentication\n".getBytes("UTF-8"));
        }
    }

    private String feed() throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>"
                + "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005'>");
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile()) {
                xml.append(entry(files[i], false));
            }
        }
        return xml.append("</feed>").toString();
    }

    /** The resource id's type follows the extension; the id is the file name in hex. */
    private String entry(File file, boolean alone) throws IOException {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String kind = ext.equals("doc") ? "document" : ext.equals("xls") ? "spreadsheet" : ext.equals("ppt") ? "presentation" : "file";
        String id = hex(name);
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        return (alone ? "<?xml version='1.0' encoding='UTF-8'?><entry xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005'" : "<entry")
                + " gd:etag='\"" + file.lastModified() + "\"'>"
                + "<title>" + escape(name) + "</title>"
                + "<gd:resourceId>" + kind + ":" + id + "</gd:resourceId>"
                + "<content type='" + mimeOf(ext) + "' src='" + getHost() + "/content/" + id + "'/>"
                + "<link rel='edit' href='" + getHost() + "/feeds/default/private/full/" + kind + "%3A" + id + "'/>"
                + "<updated>" + rfc3339.format(new Date(file.lastModified())) + "</updated>"
                + "</entry>";
    }

    private static String mimeOf(String ext) {
        if (ext.equals("pdf")) return "application/pdf";
        if (ext.equals("docx")) return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        if (ext.equals("xlsx")) return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        if (ext.equals("pptx")) return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        if (ext.equals("txt")) return "text/plain";
        return "application/octet-stream";
    }

    private void sendFile(HttpExchange exchange, String id) throws IOException {
        File file = fileFor(id);
        if (file == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, mimeOf(file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase()), Files.readAllBytes(file.toPath()));
        }
    }

    /** The file whose name the id (with or without its type) spells, or null. */
    private File fileFor(String id) throws IOException {
        if (id == null) return null;
        id = URLDecoder.decode(id, "UTF-8");
        id = id.substring(id.indexOf(':') + 1);
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && hex(files[i].getName()).equals(id)) return files[i];
        }
        return null;
    }

    private static String idOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String param(String text, String key) throws IOException {
        if (text == null) return null;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }

    private static String hex(String name) throws IOException {
        StringBuilder out = new StringBuilder();
        for (byte b : name.getBytes("UTF-8")) out.append(String.format("%02x", b & 0xff));
        return out.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }

    private static void write(File file, byte[] data) throws IOException {
        if (file == null) return;
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
