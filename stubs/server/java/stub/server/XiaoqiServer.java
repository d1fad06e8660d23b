// Stand-in: the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example; main() runs it by hand.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 校企web service服务器的替代品(JDK的com.sun.net.httpserver)。
 * <ul>
 * <li>{@code POST /{module}/{method}}: the JSON body goes to the module class
 * {@code stub.server.<Module>} (module name with its first letter upper-cased, e.g. wc0010 → {@link Wc0010}),
 * public method {@code Object <method>(Call)}. The class has a public constructor {@code (Store)}; one instance
 * per start. Nothing to register: to add module wt0020 write {@code stub/server/Wt0020.java} with
 * {@code public Wt0020(Store store)} and one public method per web method, e.g.
 * {@code public Object getTaskList(Call call)}.</li>
 * <li>The method's return value is the reply: a {@code String} is sent as plain text, any other object as
 * bare JSON (Gson), {@code null} or a thrown exception as the plain body {@code SYSTEM_ERR}
 * ({@link Call.Refused} for an expected refusal: not logged).</li>
 * <li>The teacher is named only by the request header {@code XQ_TOKEN}: {@link Call#teacher()}.</li>
 * <li>{@code POST /UploadServlet}: stores the file and answers its path; {@code GET <path>} serves a stored file.</li>
 * <li>Data: {@link Store}, loaded from the seed stubs/server/resources/seed.json at each start; a module adds its
 * data as new top-level keys there. Requests are handled one at a time (one dispatcher thread), so modules
 * need no locking.</li>
 * </ul>
 */
public class XiaoqiServer {

    /** 失败时的返回值 */
    public static final String SYSTEM_ERR = "SYSTEM_ERR";
    /** 令牌的请求头 */
    public static final String TOKEN_HEADER = "XQ_TOKEN";

    private static final Pattern ROUTE = Pattern.compile("/([a-z]{2}[0-9]{4})/([A-Za-z0-9_]+)");
    private static final String TEXT = "text/plain; charset=UTF-8";
    private static final String JSON = "application/json; charset=UTF-8";

    private HttpServer mHttp;
    private Store mStore;
    private Path mFileRoot;
    private Map<String, Object> mModules;

    /**
     * 在127.0.0.1上启动。数据每次从种子重新读入。
     *
     * @param port 端口(0:空闲端口)
     * @return 实际的端口
     */
    public int start(int port) throws IOException {
        mFileRoot = Files.createTempDirectory("xiaoqi-server");
        mStore = new Store(mFileRoot.toFile());
        mModules = new HashMap<>();
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.createContext("/", this::handle);
        mHttp.start();
        return mHttp.getAddress().getPort();
    }

    /** 停止，删除保存的文件。 */
    public void stop() {
        if (mHttp == null) {
            return;
        }
        mHttp.stop(0);
        mHttp = null;
        try (Stream<Path> paths = Files.walk(mFileRoot)) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            // 临时文件，删不掉也无妨
        }
    }

    /** 服务器持有的数据(测试用来确认写入的结果)。 */
    public Store getStore() {
        return mStore;
    }

    /** 手动启动: java stub.server.XiaoqiServer [port] (默认8080)。 */
    public static void main(String[] args) throws IOException {
        int port = new XiaoqiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("XiaoqiServer: http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            Matcher route = ROUTE.matcher(path);
            if (post && "/UploadServlet".equals(path)) {
                reply(ex, 200, TEXT, upload(ex).getBytes(StandardCharsets.UTF_8));
            } else if (post && route.matches()) {
                Object ret = call(route.group(1), route.group(2), ex);
                if (ret == null) {
                    reply(ex, 200, TEXT, SYSTEM_ERR.getBytes(StandardCharsets.UTF_8));
                } else if (ret instanceof String) {
                    reply(ex, 200, TEXT, ((String) ret).getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, JSON, Store.GSON.toJson(ret).getBytes(StandardCharsets.UTF_8));
                }
            } else if ("GET".equals(ex.getRequestMethod()) && mStore.file(path) != null) {
                File file = mStore.file(path);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                reply(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
            } else {
                reply(ex, 404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** 调用模块的方法。null表示SYSTEM_ERR。 */
    private Object call(String module, String method, HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Method handler;
        Object instance;
        try {
            instance = module(module);
            handler = instance.getClass().getMethod(method, Call.class);
        } catch (ReflectiveOperationException e) {
            System.err.println("XiaoqiServer: no handler for /" + module + "/" + method);
            return null;
        }
        JsonObject param;
        try {
            JsonElement json = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            param = json.getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        try {
            return handler.invoke(instance, new Call(mStore, param, ex.getRequestHeaders().getFirst(TOKEN_HEADER),
                    ex.getRequestHeaders().getFirst("Host")));
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof Call.Refused)) {
                e.getCause().printStackTrace();
            }
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private Object module(String module) throws ReflectiveOperationException {
        Object instance = mModules.get(module);
        if (instance == null) {
            String name = "stub.server." + Character.toUpperCase(module.charAt(0)) + module.substring(1);
            instance = Class.forName(name).getConstructor(Store.class).newInstance(mStore);
            mModules.put(module, instance);
        }
        return instance;
    }

    /**
     * 保存上传的文件，返回保存的路径。
     * multipart/form-data: the first part with a file name (else the first part);
     * any other body: the raw bytes, named by the query parameter fileName (else "upload.bin").
     */
    private String upload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
            // ISO-8859-1 keeps one char per byte, so indexes into the text are indexes into the bytes.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary.group(1);
            byte[] first = null;
            int at = text.indexOf(delimiter);
            while (at >= 0) {
                int headStart = at + delimiter.length() + 2;
                int headEnd = text.indexOf("\r\n\r\n", headStart);
                int next = text.indexOf("\r\n" + delimiter, headStart);
                if (headEnd < 0 || next < 0 || headEnd > next) {
                    break;
                }
                byte[] data = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String head = new String(text.substring(headStart, headEnd).getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (fileName.find()) {
                    return mStore.saveFile(fileName.group(1), data);
                }
                if (first == null) {
                    first = data;
                }
                at = next + 2;
            }
            if (first != null) {
                return mStore.saveFile("upload.bin", first);
            }
        }
        String query = ex.getRequestURI().getQuery();
        Matcher fileName = Pattern.compile("(?:^|&)fileName=([^&]*)").matcher(query == null ? "" : query);
        return mStore.saveFile(fileName.find() ? fileName.group(1) : "upload.bin", body);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
