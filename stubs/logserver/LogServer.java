// Stand-in for the game's log server that HttpReporter posts to: it takes the form-encoded POST to
// /data/handleJsonMsg.do, keeps each report for its caller and answers {"ret":...,"msg":...}.
// Run: java -cp target/classes logserver.LogServer [port]; it prints each report it gets.
package logserver;

import com.melsaro.gameanalytics.config.ReportConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LogServer {
    public static final String PATH = "/data/handleJsonMsg.do";

    private final HttpServer server;
    private final LinkedBlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();

    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The next report received, or null when none arrives within the timeout. */
    public Map<String, String> takeReport(long timeoutMillis) throws InterruptedException {
        return reports.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> report = decodeForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        reports.add(report);

        boolean complete = report.containsKey("msgType") && report.containsKey("eventId");
        int ret = complete ? ReportConstants.CODE_SUCCESS : ReportConstants.CODE_OPERATION_ERROR;
        String msg = complete ? ReportConstants.MSG_SUCCESS : ReportConstants.MSG_OPERATION_ERROR;
        byte[] reply = ("{\"ret\":" + ret + ",\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static Map<String, String> decodeForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    public static void main(String[] args) throws Exception {
        LogServer server = new LogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("log server on 127.0.0.1:" + server.getPort() + PATH);
        while (true) {
            System.out.println(server.reports.take());
        }
    }
}
