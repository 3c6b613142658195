/*
 * Stand-in for the vendor's Webcomm registration and activation server (the webcomm host's rc1,
 * rc8, rc16 and rc18 pages, which take XML posted over HTTP), which can't be had here. It listens
 * on this machine's loopback address, hands out a session for each service request and refuses
 * every registration, activation, licence lookup and sign-in. The webcomm.host setting (a system
 * property read by WebcommRequestThread) points the program at it.
 */
package com.sellazo.docstogo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

public class WebcommStandIn implements HttpHandler {
    /** The result code of a refused registration: a server error that carries its message. */
    public static final int REGISTRATION_REFUSED = 5250;
    public static final String REFUSAL_MESSAGE = "Refused by the stand-in server";

    private final HttpServer server;

    public WebcommStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The value for the webcomm.host setting. */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String request = read(exchange.getRequestBody());
        String code = field(request, "RequestCode");
        String answer;
        if ("1".equals(code)) {
            // A service request (RGADD, HHMGT) gets a session for the request that follows.
            answer = "<RC>0</RC><WCDSC>" + UUID.randomUUID() + "</WCDSC>";
        } else {
            // Registration (8) is refused with a server error; lookups (16) and sign-ins (18) get
            // their request's refusal code.
            int refusal = "8".equals(code) ? REGISTRATION_REFUSED : Integer.parseInt(code) * 1000 + 350;
            answer = "<RC>" + refusal + "</RC><RCMsg>" + REFUSAL_MESSAGE + "</RCMsg>";
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Webcomm>" + answer + "</Webcomm>")
                .getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    private static String field(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        return start >= 0 && end > start ? xml.substring(start + name.length() + 2, end) : "";
    }
}
