// Stand-in for the vendor's version page: a small HTTP server on 127.0.0.1 that answers every
// request with one version line. Arguments: port (0 picks a free one) and the line.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class VersionServer extends Thread {

    private final ServerSocket server;
    private final String line;

    public VersionServer(int port, String line) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.line = line;
        setDaemon(true);
    }

    /** The address of the version page on this server. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/raid/raidversion.html";
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                // the request head ends at the first empty line
                for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                }
                byte[] body = (line + "\n").getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
            } catch (IOException e) {
                if (!server.isClosed())
                    e.printStackTrace();
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        VersionServer server = new VersionServer(Integer.parseInt(args[0]), args[1]);
        System.out.println(server.getUrl());
        server.run();
    }
}
