// Stands in for the app's backend: one Jetty port serves the REST API, the web pages, the S3 files,
// the app's Socket.IO events and the IM relay (namespace "/im"), all with in-memory state.
package com.zenrafen.live.cake.server;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.engineio.server.JettyWebSocketHandler;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.NativeWebSocketServletContainerInitializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

public final class CakeServer {
    static {
        if (System.getProperty("org.eclipse.jetty.LEVEL") == null) {
            System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
        }
    }

    /** One REST endpoint: returns a JSONObject, a JSONArray or a String (sent as is). */
    interface Api {
        Object call(Req r) throws Exception;
    }

    final Db db = new Db();
    final Realtime rt;
    final Files files;
    private final Map<String, Api> routes = new HashMap<>();
    private final Server jetty;

    private CakeServer(int port) throws Exception {
        EngineIoServer eio = new EngineIoServer(EngineIoServerOptions.newFromDefault()
                .setAllowedCorsOrigins(EngineIoServerOptions.ALLOWED_CORS_ORIGIN_ALL));
        rt = new Realtime(db, eio);
        files = new Files(db);
        Rooms rooms = new Rooms(db, rt);
        Groups groups = new Groups(db, rt);
        new Accounts(db, rt).register(routes);
        new Social(db, rt).register(routes);
        new Calls(db, rt).register(routes);
        rooms.register(routes);
        groups.register(routes);
        new Money(db, rt, rooms, groups).register(routes);
        new Videos(db, rt, rooms).register(routes);
        files.register(routes);

        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        jetty.addConnector(connector);
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        ctx.setContextPath("/");
        ctx.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                eio.handleRequest(new HttpServletRequestWrapper(req) {
                    @Override
                    public boolean isAsyncSupported() {
                        return false;
                    }
                }, resp);
            }
        }), "/socket.io/*");
        ServletHolder main = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                dispatch(req, resp);
            }
        });
        main.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        ctx.addServlet(main, "/*");
        NativeWebSocketServletContainerInitializer.configure(ctx, (servletContext, ws) ->
                ws.addMapping("/socket.io/*", (req, resp) -> new JettyWebSocketHandler(eio)));
        jetty.setHandler(ctx);
        jetty.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static CakeServer start(int port) {
        try {
            return new CakeServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("server did not start on port " + port, e);
        }
    }

    public int port() {
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    public void stop() {
        try {
            jetty.stop();
        } catch (Exception e) {
            Db.log("stop: " + e);
        }
        rt.stop();
    }

    public static void main(String[] args) {
        CakeServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Db.log("listening on http://127.0.0.1:" + s.port() + " (set -Dcake.server=http://127.0.0.1:" + s.port() + ")");
    }

    private void dispatch(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getRequestURI();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (files.handle(path, req, resp)) {
            return;
        }
        Api api = routes.get(path);
        if (api == null) {
            Db.log("no endpoint " + req.getMethod() + " /" + path);
            resp.sendError(404);
            return;
        }
        Object out;
        try {
            Req r = new Req(req);
            synchronized (db) {
                out = api.call(r);
            }
        } catch (Exception e) {
            Db.log("/" + path + " failed: " + e);
            out = Req.fail("Server error: " + e.getMessage());
        }
        String body = String.valueOf(out);
        resp.setStatus(200);
        resp.setContentType(body.startsWith("<") ? "text/html;charset=utf-8" : "application/json;charset=utf-8");
        resp.getOutputStream().write(body.getBytes("UTF-8"));
    }
}
