/*
 * Stand-in for the message-queue server, which can't be had here. It queues each POSTed message in
 * arrival order, prints it and answers with the message's place in the queue.
 * Start: java -cp target/classes queueserver.QueueServer PORT
 */
package queueserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class QueueServer {

	public static final List<String> queue = new ArrayList<>();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String message = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int place;
			synchronized (queue) {
				queue.add(message);
				place = queue.size();
			}
			System.out.println(place + ": " + message);
			byte[] answer = ("Your message is number " + place + " in the queue").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
