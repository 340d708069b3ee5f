/*
 * Answers each request from its path and query. The channel path lists channels 18 and 17, each
 * named after the grid row on air now. The two schedule paths return a day's programmes, and the
 * recording path turns its day and program values into a playlist address. The query is split on &
 * and then on the first =, and a key with no = maps to an empty string. Any unmatched path gets
 * 404 with an empty body. Programmes that have ended by the current clock carry an id and a
 * playUrl; the others carry "0" and an empty address.
 */
package station;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the station's servers, which can't be reached here. A small HTTP server on
 * 127.0.0.1 that the app reaches through the JVM's http.proxyHost/http.proxyPort setting, so the
 * addresses written in the app stay as they are. It answers by path, working out the channels,
 * a day's programmes and the recordings' addresses from the one-day grid below, for the day and
 * time asked.
 */
public class StationServer implements HttpHandler {
    /** The programmes of every day: start, duration, name. */
    static final String[][] GRID = {
            { "00:00:00", "06:00:00", "乡村夜话" },
            { "06:00:00", "03:00:00", "早安乡村" },
            { "09:00:00", "03:00:00", "田间地头" },
            { "12:00:00", "06:00:00", "午后时光" },
            { "18:00:00", "03:00:00", "乡音乡情" },
            { "21:00:00", "03:00:00", "晚间新闻" } };
    static final String RECORDING = "/mms4/videoPlayInterface/getRecording.jspa";
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;

    /** Starts on a free port and points the JVM's HTTP proxy setting at it. */
    public static StationServer start() throws IOException {
        StationServer station = new StationServer();
        station.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        station.server.createContext("/", station);
        station.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + station.server.getAddress().getPort());
        return station;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        String body = null;
        if (path.equals("/mms4/videoPlayInterface/mobileGetChannels.jspa")) {
            body = channels();
        } else if (path.equals("/mms4/videoPlayInterface/mobileGetSchedules.jspa")) {
            body = programs(query.get("time"));
        } else if (path.equals("/index.php") && "playbill".equals(query.get("post"))) {
            String date = query.get("date");
            body = programs(date != null && date.matches("\\d+")
                    ? day().format(new Date(Long.parseLong(date))) : null);
        } else if (path.equals(RECORDING) && query.containsKey("terminalType")) {
            body = "http://aod.radio.example/record/" + query.get("day") + "/"
                    + query.get("program") + ".m3u8";
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static SimpleDateFormat day() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        return format;
    }

    private static long seconds(String hour) {
        String[] parts = hour.split(":");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                + Long.parseLong(parts[2]);
    }

    /** The grid's row on air now. */
    private static String[] onAir() {
        Calendar now = Calendar.getInstance();
        long second = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
                + now.get(Calendar.SECOND);
        for (String[] row : GRID) {
            if (seconds(row[0]) <= second && second < seconds(row[0]) + seconds(row[1])) {
                return row;
            }
        }
        return GRID[GRID.length - 1];
    }

    private String channels() {
        List<Map<String, Object>> channels = new ArrayList<Map<String, Object>>();
        for (String id : new String[] { "18", "17" }) {
            Map<String, Object> channel = new LinkedHashMap<String, Object>();
            channel.put("channelId", id);
            channel.put("programName", onAir()[2]);
            Map<String, String> stream = new LinkedHashMap<String, String>();
            stream.put("videoURL", "http://live.radio.example/channel" + id + "/live.m3u8");
            channel.put("streams", java.util.Collections.singletonList(stream));
            channels.add(channel);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", "000");
        answer.put("channels", channels);
        return gson.toJson(answer);
    }

    /**
     * The programmes of a "yyyy-MM-dd" day. One that has ended has a recording: an id and a play
     * address; one that has not has programId "0" and no address. Any other text fails.
     */
    private String programs(String time) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        List<Map<String, String>> programs = new ArrayList<Map<String, String>>();
        Date date;
        try {
            date = day().parse(time == null ? "" : time);
        } catch (ParseException e) {
            answer.put("code", "001");
            answer.put("programs", programs);
            return gson.toJson(answer);
        }
        String name = day().format(date);
        for (int i = 0; i < GRID.length; i++) {
            long end = date.getTime() + (seconds(GRID[i][0]) + seconds(GRID[i][1])) * 1000;
            boolean ended = end <= System.currentTimeMillis();
            Map<String, String> program = new LinkedHashMap<String, String>();
            program.put("programId", ended ? name.replace("-", "") + i : "0");
            program.put("programName", GRID[i][2]);
            program.put("start", GRID[i][0]);
            program.put("duration", GRID[i][1]);
            program.put("playUrl", ended
                    ? "http://aod.radio.example" + RECORDING + "?day=" + name + "&program=" + i
                    : "");
            programs.add(program);
        }
        answer.put("code", "000");
        answer.put("programs", programs);
        return gson.toJson(answer);
    }
}
