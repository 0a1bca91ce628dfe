package bookingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the booking server, which can't be had here. It serves on 127.0.0.1:
 * - bookingtool_mobile_app/getcompanydetails.php?companyID=N: {"companydetails":[company N]} from a
 *   companies data file, a JSON object keyed by companyID; an unknown companyID gets an empty array.
 *   An image_header that names a file beside the data file is answered as its address on this server.
 * - bookingtool_mobile_app/images/NAME: that file beside the data file.
 */
public class BookingServer {
    private final HttpServer server;
    private final File folder;
    private final JSONObject companies;

    private BookingServer(File companiesFile) throws IOException, JSONException {
        folder = companiesFile.getAbsoluteFile().getParentFile();
        companies = new JSONObject(new String(Files.readAllBytes(companiesFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bookingtool_mobile_app/getcompanydetails.php", this::companyDetails);
        server.createContext("/bookingtool_mobile_app/images/", this::image);
    }

    public static BookingServer start(File companiesFile) throws IOException, JSONException {
        BookingServer bookingServer = new BookingServer(companiesFile);
        bookingServer.server.start();
        return bookingServer;
    }

    /** The base address that the app's getcompanydetails.php and images are under. */
    public String baseAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/bookingtool_mobile_app/";
    }

    public void stop() {
        server.stop(0);
    }

    private void companyDetails(HttpExchange exchange) throws IOException {
        String companyID = "";
        String query = exchange.getRequestURI().getQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("companyID=")) {
                companyID = parameter.substring("companyID=".length());
            }
        }
        try {
            JSONArray details = new JSONArray();
            JSONObject company = companies.optJSONObject(companyID);
            if (company != null) {
                company = new JSONObject(company.toString());
                String image = company.optString("image_header");
                if (!image.trim().isEmpty() && new File(folder, image).isFile()) {
                    company.put("image_header", baseAddress() + "images/" + image);
                }
                details.put(company);
            }
            send(exchange, 200, "application/json", new JSONObject().put("companydetails", details).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
