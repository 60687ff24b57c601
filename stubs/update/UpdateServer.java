// Stand-in for the update server, on loopback: serves the rtp<version>.jar files of a folder.
package update;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
	// rtp.jsp: the newest version; rtp.jsp?version=V: whether V isn't it; rtp/rtp<V>.jar. Gives the port
	public static int start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath(), query = x.getRequestURI().getQuery();
			String newest = Arrays.stream(folder.list()).filter(f -> f.matches("rtp.+\\.jar")).map(f -> f.substring(3, f.length() - 4)).max(String::compareTo).orElse("");
			byte[] body = !path.endsWith("/rtp.jsp") ? Files.readAllBytes(new File(folder, path.substring(path.lastIndexOf('/') + 1)).toPath())
					: (query == null ? newest : "" + !query.equals("version=" + newest)).getBytes();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		return server.getAddress().getPort();
	}
}
