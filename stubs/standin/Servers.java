package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers, on this machine (stubs/hosts maps their names here): the promo
 * list (promo.example:8080) and the ad server (ads.example:80) answer their data files, or 404 where
 * the file is missing; the session server (as.fentezo.com:443) accepts sessions over TLS with the
 * self-signed certificate of the trust store (stubs/as.fentezo.com.p12). Any other path on the ad
 * server (the show and click URLs) answers 200. Every request is kept in REQUESTS as
 * "METHOD uri body".
 */
public class Servers {
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<String>();

    private static Path promo;
    private static Path ad;
    private static boolean started;

    public static synchronized void start(Path promoFile, Path adFile) throws Exception {
        promo = promoFile;
        ad = adFile;
        if (started) {
            return;
        }
        HttpServer promoServer = HttpServer.create(local(8080), 0);
        promoServer.createContext("/selfpromo", e -> reply(e, promo));
        promoServer.start();

        HttpServer adServer = HttpServer.create(local(80), 0);
        adServer.createContext("/", e -> reply(e, null));
        adServer.createContext("/ads/get", e -> reply(e, ad));
        adServer.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        // Sets up the JDK's TLS engine now, before Robolectric puts Conscrypt first among the providers.
        tls.createSSLEngine();
        HttpsServer sessionServer = HttpsServer.create(local(443), 0);
        sessionServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        sessionServer.createContext("/users/session", e -> reply(e, null));
        sessionServer.start();
        started = true;
    }

    private static InetSocketAddress local(int port) {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }

    private static void reply(HttpExchange exchange, Path file) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        REQUESTS.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        if (file == null) {
            exchange.sendResponseHeaders(200, -1);
        } else if (Files.exists(file)) {
            byte[] data = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
