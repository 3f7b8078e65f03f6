// Stand-in for the web hosts the launcher reaches (launcher.example, updates.example, github.com, crafatar.com):
// one HTTPS server serving <root>/<Host header without port>/<path>. Args: <root dir> <port> <keystore> <password>
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Unlike the real hosts, it answers every method and query string alike, with only a stored file's
 * bytes and status 200 or an empty 404, and sets no content type.
 */
public class WebHost {
    public static void main(String[] args) throws Exception {
        Path root = Path.of(args[0]).toAbsolutePath();
        char[] pass = args[3].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(Integer.parseInt(args[1])), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " https://" + host + ex.getRequestURI());
            Path file = root.resolve(host + path).normalize();
            byte[] body = null;
            if (!host.contains("..") && !path.contains("..") && file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) { if (body != null) out.write(body); }
        });
        server.start();
        System.out.println("WebHost serving " + root + " on port " + args[1]);
    }
}
