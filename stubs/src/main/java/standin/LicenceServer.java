/*
 * STAND-IN for the licence server the licence library talks to (no registry serves one). An HTTPS
 * server on this machine (localhost only) that refuses every request with HTTP 403, so the library
 * shows its refusal and no licence is ever granted. Its certificate is made with the JDK's keytool
 * on start and written to a PKCS12 file that also serves as the emulator's trust store.
 *
 * Run: java -cp target/stubs-classes standin.LicenceServer [port] [keystore file]
 * then start the emulator with -Dlicence.server=https://localhost:PORT/update
 * -Djavax.net.ssl.trustStore=FILE -Djavax.net.ssl.trustStorePassword=changeit
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class LicenceServer {

    public static final String PASSWORD = "changeit";

    private final HttpsServer server;

    private final List<String> requests = new ArrayList<String>();

    private final SSLContext context;

    public LicenceServer(int port, File keyStore) throws Exception {
        if (!keyStore.exists()) {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore);
        try {
            keys.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream body = exchange.getRequestBody();
                ByteArrayOutputStream read = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                for (int n; (n = body.read(buffer)) != -1;) {
                    read.write(buffer, 0, n);
                }
                synchronized (requests) {
                    requests.add(new String(read.toByteArray(), "ISO-8859-1"));
                }
                byte[] answer = "refused".getBytes("ISO-8859-1");
                exchange.sendResponseHeaders(403, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    /** The address to give the library (system property licence.server). */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/update";
    }

    /** The request bodies received so far (form-encoded parameters). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** For a server in the same JVM: make HTTPS connections of this JVM trust it. */
    public void trustInThisJvm() {
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        File keyStore = new File(args.length > 1 ? args[1] : "target/licence-server.p12");
        LicenceServer server = new LicenceServer(port, keyStore);
        System.out.println("licence server stand-in (refuses everything): " + server.url()
            + " trust store: " + keyStore.getAbsolutePath());
    }
}
