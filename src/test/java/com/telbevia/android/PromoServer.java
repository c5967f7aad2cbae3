/*
 * Starts a JDK HttpServer on the loopback address at the port in the promo.port system property,
 * and maps each request path onto a file under root. The caller owns the returned server and must
 * stop it.
 */
package com.telbevia.android;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the promotion host's JSON files from stubs/ on this machine, at the port that
 * promo.root.url names (set by pom.xml).
 */
public class PromoServer {
    public static HttpServer start(String root) throws IOException {
        // parseInt throws if promo.port is unset or not a number, before any socket is opened. A
        // backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(System.getProperty("promo.port"))), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing path gets 404, and an empty body is sent with length -1, meaning no body.
            // For example, a 120 byte file gets 200 with length 120.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
