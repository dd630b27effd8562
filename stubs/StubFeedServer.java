package com.telrarex.auto.photo.background.changer.erase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the web host of the app's two XML files, which can't be reached here: serves
 * stubs/exit.xml (the app lists) and stubs/ad.xml (the ad unit ids) on 127.0.0.1 at a free port.
 * point() sets Constant.exit and .ad to them; the code's own URLs stay.
 */
public class StubFeedServer {

	private final HttpServer server;

	public StubFeedServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serve("exit.xml");
		serve("ad.xml");
		server.start();
	}

	private void serve(final String file) {
		server.createContext("/" + file, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = StubFeedServer.class.getResourceAsStream("/" + file);
				in.transferTo(body);
				in.close();
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, body.size());
				OutputStream out = exchange.getResponseBody();
				body.writeTo(out);
				out.close();
			}
		});
	}

	public String url(String file) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file;
	}

	public void point() {
		Constant.exit = url("exit.xml");
		Constant.ad = url("ad.xml");
	}

	public void stop() {
		server.stop(0);
	}
}
