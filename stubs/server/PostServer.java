// Stand-in for the post server (www.instagram.com): a JDK HTTPS server on port 443 answering
// GET /{reel|tv|p}/<code>/?__a=1 from stubs/server/posts.tsv (404 for an unknown code) and
// serving stubs/server/media/. Key: the keystore named by javax.net.ssl.trustStore.
package server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.regex.*;
import javax.net.ssl.*;

public final class PostServer {
    static final String DIR = "stubs/server/", MEDIA = "https://www.instagram.com/media/";

    /** Starts the server once per JVM (daemon threads) and returns it. */
    public static HttpsServer start() throws Exception {
        synchronized (System.getProperties()) { // shared by all Robolectric class loaders
            Object o = System.getProperties().get(DIR);
            if (o != null) return (HttpsServer) o;
            char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/post.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", PostServer::handle);
            Thread t = new Thread(s::start); // its dispatcher thread inherits the daemon flag
            t.setDaemon(true);
            t.start();
            t.join();
            System.getProperties().put(DIR, s);
            return s;
        }
    }

    static void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), type = "application/json";
        Matcher m = Pattern.compile("/(?:reel|tv|p)/([\\w-]+)/?").matcher(p);
        byte[] b = null;
        if (m.matches()) {
            for (String l : Files.readAllLines(Path.of(DIR + "posts.tsv"))) {
                String[] f = l.split("\t"); // code, username, caption (JSON string text)
                if (f[0].equals(m.group(1))) b = String.format("{\"graphql\":{\"shortcode_media\":{"
                        + "\"shortcode\":\"%2$s\",\"is_video\":true,\"video_url\":\"%1$s%2$s.mp4\","
                        + "\"display_url\":\"%1$s%2$s.jpg\",\"owner\":{\"username\":\"%3$s\","
                        + "\"profile_pic_url\":\"%1$s%3$s.png\"},\"edge_media_to_caption\":"
                        + "{\"edges\":[{\"node\":{\"text\":\"%4$s\"}}]}}}}", MEDIA, f[0], f[1], f[2]).getBytes("UTF-8");
            }
        } else if (p.matches("/media/[\\w.-]+") && Files.isRegularFile(Path.of(DIR + p))) {
            b = Files.readAllBytes(Path.of(DIR + p));
            type = p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".png") ? "image/png" : "image/jpeg";
        }
        x.getResponseHeaders().set("Content-Type", b == null ? "text/plain" : type);
        x.sendResponseHeaders(b == null ? 404 : 200, b == null ? 9 : b.length);
        x.getResponseBody().write(b == null ? "Not found".getBytes("UTF-8") : b); // a 404 with a body, as the real server sends
        x.close();
    }
}
