// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * 服务器的数据(内存)。启动时从种子 /seed.json (stubs/server/resources) 读入。
 * <p>
 * Seed format: one JSON object; each top-level key is a list or an object that a module reads through
 * {@link #list(String)} / {@link #obj(String)} ("school", "term", "depts", "teachers", "files"; later modules add
 * their own keys). Every string in the seed may hold date marks, replaced at load relative to the day the
 * server starts: {@code {today+N}} / {@code {today-N}} (that day, yyyyMMdd), {@code {monday+N}} (the Monday of
 * this week plus N days), and an optional SimpleDateFormat pattern after "|", e.g. {@code {today-1|yyyy-MM-dd}},
 * {@code {today|yyyyMMdd}083000}.
 * "files": [{path, color} | {path, text}] are written at start under the file root: an image path
 * (.png/.jpg/.gif/.bmp) becomes a solid picture in that colour (width/height optional, 96), any other path a
 * UTF-8 text file; GET of the path serves it.
 */
public class Store {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Pattern DATE_MARK = Pattern.compile("\\{(today|monday)([+-][0-9]+)?(?:\\|([^}]*))?\\}");

    private final JsonObject mData;
    private final Calendar mStart = Calendar.getInstance();
    private final File mFileRoot;
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    private int mUploadNo;

    /**
     * 读入种子，生成种子里的文件。
     *
     * @param fileRoot 保存文件的目录
     */
    public Store(File fileRoot) throws IOException {
        mFileRoot = fileRoot;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            mData = resolve(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
                    .getAsJsonObject();
        }
        for (JsonElement e : list("files")) {
            JsonObject f = e.getAsJsonObject();
            File file = new File(mFileRoot, str(f, "path"));
            file.getParentFile().mkdirs();
            String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
            if (ext.matches("png|jpg|jpeg|gif|bmp")) {
                int w = f.has("width") ? f.get("width").getAsInt() : 96;
                int h = f.has("height") ? f.get("height").getAsInt() : 96;
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.decode(f.has("color") ? str(f, "color") : "#888888"));
                g.fillRect(0, 0, w, h);
                g.dispose();
                ImageIO.write(img, ext.equals("jpg") ? "jpeg" : ext, file);
            } else {
                Files.write(file.toPath(), String.valueOf(str(f, "text")).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** 全部数据(可直接修改)。 */
    public JsonObject data() {
        return mData;
    }

    /** 顶层的列表(没有时新建一个空的)。 */
    public JsonArray list(String key) {
        if (!mData.has(key)) {
            mData.add(key, new JsonArray());
        }
        return mData.getAsJsonArray(key);
    }

    /** 顶层的对象。 */
    public JsonObject obj(String key) {
        return mData.getAsJsonObject(key);
    }

    /** 列表list里field等于value的元素。 */
    public List<JsonObject> where(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (value == null ? str(e.getAsJsonObject(), field) == null
                    : value.equals(str(e.getAsJsonObject(), field))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** 列表list里field等于value的第一个元素，没有时为null。 */
    public JsonObject first(String list, String field, String value) {
        List<JsonObject> found = where(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** 对象的字符串值(没有或null时为null)。 */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** 服务器启动那天加offset天的日期(pattern为null时yyyyMMdd)。 */
    public String day(int offset, String pattern) {
        Calendar c = (Calendar) mStart.clone();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern == null ? "yyyyMMdd" : pattern).format(c.getTime());
    }

    /** 现在的时刻(例: yyyyMMddHHmmss)。 */
    public String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** 给教师发一个新的令牌。 */
    public String newToken(JsonObject teacher) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, teacher);
        return token;
    }

    /** 令牌对应的教师，不明时为null。 */
    public JsonObject teacherByToken(String token) {
        return token == null ? null : mTokens.get(token);
    }

    /**
     * 保存文件，返回路径("/upload/N/name"，GET这个路径可以取得文件)。
     */
    public String saveFile(String name, byte[] bytes) throws IOException {
        String safe = new File(name).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/upload/" + (++mUploadNo) + "/" + (safe.isEmpty() ? "upload.bin" : safe);
        File file = new File(mFileRoot, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return path;
    }

    /** 路径对应的保存文件(种子的文件和上传的文件)，没有时为null。 */
    public File file(String path) throws IOException {
        File file = new File(mFileRoot, path).getCanonicalFile();
        boolean inside = file.getPath().startsWith(mFileRoot.getCanonicalPath() + File.separator);
        return inside && file.isFile() ? file : null;
    }

    /** 把字符串里的日期标记换成日期。 */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) {
                o.add(key, resolve(o.get(key)));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{")) {
            Matcher m = DATE_MARK.matcher(e.getAsString());
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                int offset = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
                if ("monday".equals(m.group(1))) {
                    offset -= (mStart.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(day(offset, m.group(3))));
            }
            m.appendTail(sb);
            return new JsonPrimitive(sb.toString());
        }
        return e;
    }
}
