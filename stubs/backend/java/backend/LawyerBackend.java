package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Back-end replacement server for the LWN lawyer client (stubs/backend; the real back end can't
 * be had). A small HTTP/JSON server on 127.0.0.1 that answers every URL LWNNetworkCenter builds,
 * from state seeded by /backend-seed.json (see LawyerBackendState). It also stands in for the SMS
 * gateway: a "sent" verification code is printed as "SMS to PHONE: CODE".
 *
 * The endpoint is the last path segment, so ".../LWNLayerClient/lawyinfo" and
 * ".../LWNLayerClient//updatelawyphoto" both reach their handler. Parameters come from the query
 * and from a POST body in application/x-www-form-urlencoded or multipart/form-data (UTF-8).
 * Besides the API it serves pictures (GET .../photo/NAME), the page a link message opens
 * (GET .../notice?id=ID) and the points page (GET .../mygrowth).
 *
 * For tests: start() on a free port, baseUrl(), reset() back to the seed, lastSmsCode(phone),
 * expireCodes(), reports(), answerRaw(endpoint, body), lastRequest(endpoint), stop(). From a
 * shell: main() starts it and prints the base URL.
 */
public final class LawyerBackend
{
    /** Path the app's base URL ends with. */
    public static final String CONTEXT = "/LWNLayerClient/";

    private static final int MAX_BODY = 16 * 1024 * 1024;

    private final HttpServer server;
    private final ExecutorService executor;
    private final LawyerBackendState state;
    private final String baseUrl;
    private final Map<String, String> rawAnswers = new ConcurrentHashMap<String, String>();
    private final Map<String, String> lastRequests = new ConcurrentHashMap<String, String>();

    private LawyerBackend(int port) throws IOException
    {
        try
        {
            state = new LawyerBackendState(readSeed());
        }
        catch (JSONException e)
        {
            throw new IOException("bad /backend-seed.json", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
        state.setBaseUrl(baseUrl);
        server.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                try
                {
                    answer(exchange);
                }
                catch (RuntimeException | JSONException e)
                {
                    e.printStackTrace();
                    send(exchange, 500, "application/json; charset=utf-8",
                            "{\"code\":\"10001\",\"msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
                }
                finally
                {
                    exchange.close();
                }
            }
        });
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static LawyerBackend start() throws IOException
    {
        return new LawyerBackend(0);
    }

    /** Starts a server on the given port of 127.0.0.1 (0: a free one). */
    public static LawyerBackend start(int port) throws IOException
    {
        return new LawyerBackend(port);
    }

    /** http://127.0.0.1:PORT/LWNLayerClient/ */
    public String baseUrl()
    {
        return baseUrl;
    }

    /** Reloads the seed: logins, codes, uploads, answers, reports and read marks are forgotten. */
    public void reset()
    {
        rawAnswers.clear();
        lastRequests.clear();
        try
        {
            state.reset();
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The code most recently "sent" to this phone (used or not), or null; reset() forgets it. */
    public String lastSmsCode(String phone)
    {
        return state.lastSmsCode(phone);
    }

    /** Makes every code sent so far expire, so verifying it answers 10005. */
    public void expireCodes()
    {
        state.expireCodes();
    }

    /** The reports stored so far: objects with lawyer_id, questionid, data and time. */
    public JSONArray reports()
    {
        try
        {
            return state.reports();
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Until reset(), the endpoint answers 200 with this body as it is (e.g. not JSON). */
    public void answerRaw(String endpoint, String body)
    {
        rawAnswers.put(endpoint, body);
    }

    /** "METHOD /raw/path?query" of the endpoint's latest request, or null; reset() forgets it. */
    public String lastRequest(String endpoint)
    {
        return lastRequests.get(endpoint);
    }

    public void stop()
    {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Starts the server and prints its base URL. Optional argument: the port (default: free).
     */
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        LawyerBackend backend = start(port);
        System.out.println(backend.baseUrl());
        System.out.flush();
    }

    // ------------------------------------------------------------------
    // HTTP
    // ------------------------------------------------------------------

    private void answer(HttpExchange exchange) throws IOException, JSONException
    {
        List<String> segments = new ArrayList<String>();
        for (String segment : exchange.getRequestURI().getRawPath().split("/"))
        {
            if (!segment.isEmpty())
            {
                segments.add(decode(segment));
            }
        }
        if (segments.isEmpty())
        {
            sendJson(exchange, 404, LawyerBackendState.reply(LawyerBackendState.ERROR, "接口不存在"));
            return;
        }
        String endpoint = segments.get(segments.size() - 1);
        Map<String, String> params = new HashMap<String, String>();
        Map<String, LawyerBackendState.Upload> files = new HashMap<String, LawyerBackendState.Upload>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        readBody(exchange, params, files);
        lastRequests.put(endpoint, exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
        String raw = rawAnswers.get(endpoint);
        if (raw != null)
        {
            send(exchange, 200, "application/json; charset=utf-8", raw.getBytes(StandardCharsets.UTF_8));
            return;
        }

        if (segments.size() >= 2 && "photo".equals(segments.get(segments.size() - 2)))
        {
            LawyerBackendState.Picture picture = state.picture(endpoint);
            if (picture == null)
            {
                send(exchange, 404, "text/plain; charset=utf-8",
                        "no such picture".getBytes(StandardCharsets.UTF_8));
            }
            else
            {
                send(exchange, 200, picture.contentType, picture.bytes);
            }
            return;
        }
        if ("notice".equals(endpoint) || "mygrowth".equals(endpoint))
        {
            String page = "notice".equals(endpoint) ? state.noticePage(value(params, "id"))
                    : state.growthPage(value(params, "uid"));
            if (page == null)
            {
                send(exchange, 404, "text/plain; charset=utf-8",
                        "no such page".getBytes(StandardCharsets.UTF_8));
            }
            else
            {
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JSONObject reply = state.call(endpoint, params, files);
        if (reply == null)
        {
            sendJson(exchange, 404, LawyerBackendState.reply(LawyerBackendState.ERROR, "接口不存在"));
        }
        else
        {
            sendJson(exchange, 200, reply);
        }
    }

    private static void readBody(HttpExchange exchange, Map<String, String> params,
            Map<String, LawyerBackendState.Upload> files) throws IOException
    {
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0)
        {
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data"))
        {
            String boundary = headerParameter(type, "boundary");
            if (boundary != null)
            {
                parseMultipart(body, boundary, params, files);
            }
        }
        else
        {
            // application/x-www-form-urlencoded, or no type at all
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
            if (out.size() > MAX_BODY)
            {
                throw new IOException("request body too large");
            }
        }
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> params)
    {
        if (raw == null || raw.isEmpty())
        {
            return;
        }
        for (String pair : raw.split("&"))
        {
            if (pair.isEmpty())
            {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(decodeForm(name), decodeForm(value));
        }
    }

    /** Splits a multipart/form-data body into text fields and files. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
            Map<String, LawyerBackendState.Upload> files)
    {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, first, 0);
        if (position < 0)
        {
            return;
        }
        position += first.length;
        while (position + 1 < body.length)
        {
            if (body[position] == '-' && body[position + 1] == '-')
            {
                return; // closing delimiter
            }
            if (body[position] == '\r' && body[position + 1] == '\n')
            {
                position += 2;
            }
            int headersEnd = indexOf(body, headerEnd, position);
            if (headersEnd < 0)
            {
                return;
            }
            String headers = new String(body, position, headersEnd - position, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0)
            {
                return;
            }
            byte[] partData = Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = null;
            String fileName = null;
            for (String line : headers.split("\r\n"))
            {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:"))
                {
                    name = headerParameter(line, "name");
                    fileName = headerParameter(line, "filename");
                }
            }
            if (name != null)
            {
                if (fileName != null)
                {
                    files.put(name, new LawyerBackendState.Upload(fileName, partData));
                }
                else
                {
                    params.put(name, new String(partData, StandardCharsets.UTF_8));
                }
            }
            position = dataEnd + next.length;
        }
    }

    /** A parameter of a header value, e.g. boundary of a Content-Type; quotes removed. */
    private static String headerParameter(String header, String name)
    {
        for (String piece : header.split(";"))
        {
            String trimmed = piece.trim();
            int equals = trimmed.indexOf('=');
            if (equals > 0 && trimmed.substring(0, equals).trim().equalsIgnoreCase(name))
            {
                String value = trimmed.substring(equals + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
                {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from)
    {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++)
        {
            for (int j = 0; j < needle.length; j++)
            {
                if (haystack[i + j] != needle[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decodeForm(String text)
    {
        try
        {
            return URLDecoder.decode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            return text;
        }
    }

    /** A path segment: like a form value, but "+" stays "+". */
    private static String decode(String segment)
    {
        return decodeForm(segment.replace("+", "%2B"));
    }

    private static String value(Map<String, String> params, String name)
    {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject reply)
            throws IOException
    {
        send(exchange, status, "application/json; charset=utf-8",
                reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readSeed() throws IOException
    {
        InputStream in = LawyerBackend.class.getResourceAsStream("/backend-seed.json");
        if (in == null)
        {
            throw new IOException("/backend-seed.json is not on the class path");
        }
        try
        {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
        finally
        {
            in.close();
        }
    }
}
