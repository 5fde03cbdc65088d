// Stand-in for the cloud storage bucket the app's image URLs point at
// (google_cloud_storage_base_url, http://127.0.0.1:8089/), which cannot be reached here: a local
// HTTP server that serves image files from the folder named by the system property
// helloworld.storage.dir (default stubs/sample/images). A request for
// <folder>/<photo id>_<size>w.jpg or _<size>h.jpg is answered with the photo's one file,
// <folder>/<photo id>.jpg or .png, whatever the size; anything else is a 404.
package storage;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ImageStorageServer {

    private static HttpServer server;

    private ImageStorageServer() {
    }

    // Starts the server on 127.0.0.1, port helloworld.storage.port (default 8089); later calls
    // do nothing.
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        final File root = new File(System.getProperty("helloworld.storage.dir", "stubs/sample/images"));
        int port = Integer.parseInt(System.getProperty("helloworld.storage.port", "8089"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().replaceFirst("_\\d+[wh]\\.jpg$", "");
            File file = null;
            for (String extension : new String[]{".jpg", ".png"}) {
                File candidate = new File(root, name + extension);
                if (candidate.isFile()) {
                    file = candidate;
                    break;
                }
            }
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
