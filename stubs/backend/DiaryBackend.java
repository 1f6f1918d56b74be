// Stands in for the app's own web server (https://diary-backend.example/ in WebMethod) and the more-apps host
// (https://moreapps.example/ in FragmentMoreApp): point the app here with -Ddiary.server=<url()> -Ddiary.moreapps=<url()>.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps accounts, each account's synced rows and images, and the e-mails' premium flags in memory.
 * Requests are handled one at a time on the server's dispatcher thread.
 */
public class DiaryBackend {
    /** Sync parameter (= reply key) and the id column its rows are kept by. */
    static final String[][] TABLES = {{"member", "memberid"}, {"doctors", "doctors_id"},
            {"medications", "medications_id"}, {"reports", "report_id"}, {"appointments", "appointment_id"},
            {"prescription", "prescriptionid"}, {"medications_alarm", "alarm_id"},
            {"specialization_table", "specialization_id"}, {"report_images", "image_id"},
            {"vaccine_table", "vaccine_id"}};
    /** Folder of more_apps.xml, its icons and version_info.properties (run from the project folder). */
    static final File DATA = new File("stubs/backend");

    static class Account {
        String id, password;
        final Map<String, Map<String, JsonObject>> mTables = new HashMap<>();
        final Map<String, byte[]> mImages = new LinkedHashMap<>();

        Map<String, JsonObject> table(String name) {
            return mTables.computeIfAbsent(name, k -> new LinkedHashMap<>());
        }
    }

    private final HttpServer mServer;
    private final File mData;
    private final Gson mGson = new Gson();
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, String> mPremium = new HashMap<>();

    private DiaryBackend(int port, File data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static DiaryBackend start(int port) throws IOException {
        return start(port, DATA);
    }

    /** Starts a server on the port that serves the feed and the version info of the data folder. */
    public static DiaryBackend start(int port, File data) throws IOException {
        return new DiaryBackend(port, data);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        InetSocketAddress a = mServer.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/images/")) {
            String[] p = path.split("/");
            Account a = p.length == 4 ? byId(p[2]) : null;
            out = a == null ? null : a.mImages.get(p[3]);
            type = p.length == 4 ? URLConnection.guessContentTypeFromName(p[3]) : null;
        } else if (path.startsWith("/webapi/")) {
            String name = path.substring(8);
            File f = new File(mData, name);
            if (!name.contains("/") && (name.endsWith(".png") || name.equals("more_apps.xml")) && f.isFile()) {
                out = Files.readAllBytes(f.toPath());
                type = URLConnection.guessContentTypeFromName(name);
                if (name.endsWith(".xml"))
                    out = new String(out, StandardCharsets.UTF_8).replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            Object reply;
            try {
                Map<String, String> form = new HashMap<>();
                decode(ex.getRequestURI().getRawQuery(), form);
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Map<String, byte[]> files = new LinkedHashMap<>();
                if (contentType.startsWith("multipart/form-data"))
                    multipart(body, contentType, form, files);
                else
                    decode(new String(body, StandardCharsets.UTF_8), form);
                reply = answer(path.endsWith("/index.php") ? String.valueOf(form.get("api")) : path.substring(1), form, files);
            } catch (Exception e) {
                reply = status(false, "Bad request: " + e);
            }
            out = mGson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
        if (out != null)
            ex.getResponseBody().write(out);
        ex.close();
    }

    private Map<String, Object> answer(String api, Map<String, String> form, Map<String, byte[]> files) {
        String email = String.valueOf(form.get("email")).trim().toLowerCase();
        Account a = mAccounts.get(email);
        Map<String, Object> r;
        switch (api) {
            case "signup":
                if (a != null)
                    return status(false, "An account with this e-mail address already exists.");
                a = new Account();
                a.id = String.valueOf(mAccounts.size() + 1);
                a.password = form.get("password");
                mAccounts.put(email, a);
                return account(a, "Your account has been created.");
            case "login":
                if (a == null || !a.password.equals(form.get("password")))
                    return status(false, "Wrong e-mail address or password.");
                return account(a, "You are logged in.");
            case "forgotpassword":
                if (a == null)
                    return status(false, "No account uses this e-mail address.");
                // the mail the real server sends: printed to the console here
                System.out.println("Mail to " + email + ": your password is " + a.password);
                return status(true, "Your password has been sent to " + email + ".");
            case "synclocaldata":
                a = byId(form.get("userid"));
                if (a == null)
                    return status(false, "Unknown user.");
                r = status(true, "Your data has been synced.");
                for (String[] t : TABLES) {
                    Map<String, JsonObject> rows = a.table(t[0]);
                    String sent = form.get(t[0]);
                    if (sent != null && !sent.isEmpty())
                        for (JsonElement e : JsonParser.parseString(sent).getAsJsonArray()) {
                            JsonObject row = e.getAsJsonObject();
                            row.remove("rowid");
                            row.addProperty("is_sync", "TRUE");
                            // the column's default: rows sent without it (NULL on the device) stay listed there
                            if (!row.has("is_soft_delete") || row.get("is_soft_delete").isJsonNull())
                                row.addProperty("is_soft_delete", "FALSE");
                            rows.put(row.get(t[1]).getAsString(), row);
                        }
                    r.put(t[0], rows.values());
                }
                return r;
            case "uploadimage":
                a = byId(form.get("userid"));
                if (a == null)
                    return status(false, "Unknown user.");
                a.mImages.putAll(files);
                List<Map<String, String>> list = new ArrayList<>();
                for (String name : a.mImages.keySet()) {
                    Map<String, String> image = new LinkedHashMap<>();
                    image.put("imagename", name);
                    image.put("imagepath", url() + "images/" + a.id + "/" + name);
                    image.put("imagepaththumb", image.get("imagepath"));
                    list.add(image);
                }
                r = status(true, "Your images have been uploaded.");
                r.put("data", list);
                return r;
            case "registeruser.php":
                mPremium.putIfAbsent(email, "0");
                r = status(true, "Registered.");
                r.put("ispremium", mPremium.get(email));
                return r;
            case "premium.php":
                mPremium.put(email, form.get("premium"));
                return status(true, "Premium updated.");
            case "versioninfo.php":
                Properties version = new Properties();
                try (Reader in = Files.newBufferedReader(new File(mData, "version_info.properties").toPath(), StandardCharsets.UTF_8)) {
                    version.load(in);
                } catch (IOException e) {
                    return status(false, "No version information.");
                }
                Map<String, String> data = new LinkedHashMap<>();
                for (String key : new String[]{"version_no", "version_update", "version_message"})
                    data.put(key, version.getProperty(key));
                r = status(true, "Version information.");
                r.put("data", data);
                return r;
            default:
                return status(false, "Unknown request.");
        }
    }

    private Account byId(String id) {
        for (Account a : mAccounts.values())
            if (a.id.equals(id))
                return a;
        return null;
    }

    /** The login/signup answer: data carries the user id and the number of doctors kept for the user. */
    private Map<String, Object> account(Account a, String message) {
        int doctors = 0;
        for (JsonObject d : a.table("doctors").values())
            if (!d.has("is_soft_delete") || !d.get("is_soft_delete").getAsString().equalsIgnoreCase("TRUE"))
                doctors++;
        Map<String, String> data = new LinkedHashMap<>();
        data.put("id", a.id);
        data.put("doctor_count", String.valueOf(doctors));
        Map<String, Object> r = status(true, message);
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> status(boolean ok, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ws_status", String.valueOf(ok));
        r.put("message", message);
        return r;
    }

    /** Adds the pairs of a k=v&amp;... string (URL-encoded values) to form. */
    private static void decode(String s, Map<String, String> form) throws IOException {
        if (s != null)
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
    }

    /** Splits a multipart/form-data body: plain parts go into form, file parts into files by file name. */
    private static void multipart(byte[] body, String contentType, Map<String, String> form, Map<String, byte[]> files) {
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] sep = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, sep, 0);
        while (i >= 0 && i + sep.length + 1 < b.length && b[i + sep.length] != '-') {
            int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i + sep.length);
            int end = head < 0 ? -1 : indexOf(b, sep, head + 4);
            if (end < 0)
                break;
            String headers = new String(b, i + sep.length, head - i - sep.length, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, head + 4, end);
            String file = attribute(headers, " filename=\"");
            if (file == null)
                form.put(attribute(headers, " name=\""), new String(content, StandardCharsets.UTF_8));
            else
                files.put(new File(file).getName(), content);
            i = end;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(key);
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] b, byte[] part, int from) {
        for (int i = from; i <= b.length - part.length; i++) {
            int j = 0;
            while (j < part.length && b[i + j] == part[j])
                j++;
            if (j == part.length)
                return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
