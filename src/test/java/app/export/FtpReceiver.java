/*
 * A test FTP server on loopback port 21. A daemon thread accepts one control connection at a time
 * and serve() answers it until QUIT, so a second client waits in the backlog of 10. Login always
 * succeeds. PORT records the client's data port, and STOR connects out to that port and reads
 * until the client closes. A session's stored names are added to sessions only on QUIT. close()
 * ends the accept loop by closing the server socket, which the thread takes as its signal to stop.
 */
package app.export;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: an FTP server on this machine's port 21 (the app's uploads name no port) that takes any
 * login and keeps, for each ended session, the names of the files stored in it (active mode, PORT).
 */
public class FtpReceiver implements Closeable {

    /**
     * Synchronized because the accept thread appends while the test reads. A session that ends
     * without QUIT is never added.
     */
    public final List<List<String>> sessions = Collections.synchronizedList(new ArrayList<>());
    /**
     * The field initializer runs before the constructor body, so the port is bound before the
     * thread starts. If binding fails, the constructor throws.
     */
    private final ServerSocket server = new ServerSocket(21, 10, InetAddress.getLoopbackAddress());

    public FtpReceiver() throws IOException {
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    // The try-with-resources closes each control socket after its session. An
                    // IOException inside serve leaves the while loop too, ending the server
                    // thread, not just the session.
                    try (Socket control = server.accept()) {
                        serve(control);
                    }
                }
            } catch (IOException closed) {
                // the test closed the server
            }
        });
        // A daemon thread, so a server left open does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket control) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream()));
        OutputStream out = control.getOutputStream();
        List<String> stored = new ArrayList<>();
        int dataPort = 0;
        reply(out, "220 ready");
        for (String line; (line = in.readLine()) != null; ) {
            // The limit of 2 keeps spaces inside a file name in the argument.
            String[] parts = line.split(" ", 2);
            String argument = parts.length > 1 ? parts[1] : "";
            // Upper-casing lets lower-case commands match.
            switch (parts[0].toUpperCase()) {
                case "USER":
                    reply(out, "331 password");
                    break;
                case "PASS":
                    reply(out, "230 logged in");
                    break;
                case "PORT":
                    String[] numbers = argument.split(",");
                    // For "h1,h2,h3,h4,p1,p2" the port is p1*256+p2, for example
                    // "127,0,0,1,19,137" gives 5001. The host parts are ignored and loopback is
                    // always used.
                    dataPort = Integer.parseInt(numbers[4]) * 256 + Integer.parseInt(numbers[5]);
                    reply(out, "200 port");
                    break;
                case "STOR":
                    reply(out, "150 sending");
                    try (Socket data = new Socket(InetAddress.getLoopbackAddress(), dataPort)) {
                        // The bytes are read until the client closes the data connection, then
                        // discarded. Only the file name is kept.
                        data.getInputStream().readAllBytes();
                    }
                    stored.add(argument);
                    reply(out, "226 stored");
                    break;
                case "QUIT":
                    reply(out, "221 bye");
                    sessions.add(stored);
                    return;
                // Any other command is accepted with 200, so clients sending TYPE or similar are
                // not refused.
                default:
                    reply(out, "200 ok");
            }
        }
    }

    private static void reply(OutputStream out, String text) throws IOException {
        // Each reply ends with CRLF, the line ending FTP clients expect.
        out.write((text + "\r\n").getBytes());
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
