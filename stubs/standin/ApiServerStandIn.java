/*
 * A plain stand-in for the file-sharing service's API server, which can't be had here (a sign-in
 * service is not rebuilt). It publishes DesktopAppJax2 and the discovery page /dev/desktopapi.jsp
 * on loopback and keeps accounts in memory. Built with the tests only, never into the program's jar.
 */
package standin;

import com.pmstation.shared.soap.client.DesktopAppJax2;
import com.sun.net.httpserver.HttpServer;

import common.util.Credentionals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

@WebService(serviceName = "DesktopAppJax2Service", portName = "DesktopAppJax2Port",
        targetNamespace = "http://api.soap.shared.pmstation.com/",
        endpointInterface = "com.pmstation.shared.soap.client.DesktopAppJax2")
public class ApiServerStandIn implements DesktopAppJax2 {

    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();

    public String login(String login, String password) {
        String stored = accounts.get(login);
        return stored != null && stored.equals(password) ? "" : "Wrong user name or password";
    }

    public String signup(String login, String password) {
        if (password == null || !password.startsWith(Credentionals.VERSION_STRING)) {
            return "Unsupported client version";
        }
        if (accounts.putIfAbsent(login, password) != null) {
            return "The login " + login + " is already taken";
        }
        return "";
    }

    public boolean hasRightUpload() {
        return true;
    }

    /**
     * Port 0 takes a free port; the server's address tells which.
     */
    public static HttpServer start(int port) throws IOException {
        return start(port, new ApiServerStandIn());
    }

    /** Serves the given service, a subclass too, in place of a fresh stand-in. */
    public static HttpServer start(int port, ApiServerStandIn service) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Endpoint.create(service).publish(server.createContext("/jax2/DesktopApp"));
        server.createContext("/dev/desktopapi.jsp", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            byte[] body = ("endpoint=http://" + host + "/jax2/DesktopApp\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening on " + server.getAddress());
    }
}
