// Stand-in for the XMLTV guide host (epg.example): builds the guide around the current date from the
// daily schedule in stubs/data/epg/schedule.txt and serves it gzipped and plain.
package com.torrodor.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

final class EpgServer {
    static final ZoneId ZONE = ZoneId.of("Europe/Madrid");
    static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");

    private EpgServer() {
    }

    static void register() {
        Stubs.route("epg.example", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/guide/guiatv.xml") && !path.equals("/guide/guiatv.xml.gz")) {
                Stubs.send(exchange, 404, "text/plain", "not found");
                return;
            }
            byte[] xml = guide(LocalDate.now(ZONE)).getBytes(StandardCharsets.UTF_8);
            if (path.endsWith(".gz")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                    gzip.write(xml);
                }
                xml = bytes.toByteArray();
            }
            Stubs.send(exchange, 200, path.endsWith(".gz") ? "application/gzip" : "application/xml", xml);
        });
    }

    /**
     * The XMLTV guide: the channels, then each channel's schedule for every day from 8 days before
     * today to 3 days after, each programme with its image. A programme lasts until the next one;
     * a time earlier than the one before it falls on the next day.
     */
    static String guide(LocalDate today) throws IOException {
        Map<String, String> channels = new LinkedHashMap<>();
        Map<String, List<String[]>> schedules = new LinkedHashMap<>();
        for (String line : Files.readAllLines(new File(Stubs.DATA, "epg/schedule.txt").toPath())) {
            String[] fields = line.split("\\|");
            if (line.startsWith("#") || fields.length < 2) {
                continue;
            }
            if (fields.length == 2) {
                channels.put(fields[0], fields[1]);
            } else {
                schedules.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stubs\">\n");
        channels.forEach((id, name) -> xml.append("  <channel id=\"").append(escape(id)).append("\">\n    <display-name lang=\"es\">")
                .append(escape(name)).append("</display-name>\n  </channel>\n"));
        for (Map.Entry<String, List<String[]>> schedule : schedules.entrySet()) {
            List<String[]> day = schedule.getValue();
            for (LocalDate date = today.minusDays(8); !date.isAfter(today.plusDays(3)); date = date.plusDays(1)) {
                List<LocalDateTime> starts = new ArrayList<>();
                for (String[] programme : day) {
                    LocalDateTime start = date.atTime(LocalTime.parse(programme[1]));
                    while (!starts.isEmpty() && !start.isAfter(starts.get(starts.size() - 1))) {
                        start = start.plusDays(1);
                    }
                    starts.add(start);
                }
                starts.add(date.plusDays(1).atTime(LocalTime.parse(day.get(0)[1])));
                for (int i = 0; i < day.size(); i++) {
                    String start = XMLTV_TIME.format(starts.get(i).atZone(ZONE));
                    String image = UUID.nameUUIDFromBytes((schedule.getKey() + start).getBytes(StandardCharsets.UTF_8)).toString();
                    xml.append("  <programme start=\"").append(start)
                            .append("\" stop=\"").append(XMLTV_TIME.format(starts.get(i + 1).atZone(ZONE)))
                            .append("\" channel=\"").append(escape(schedule.getKey())).append("\">\n    <title lang=\"es\">")
                            .append(escape(day.get(i)[2])).append("</title>\n    <desc lang=\"es\">")
                            .append(escape(day.get(i)[3])).append("</desc>\n    <icon src=\"https://epg.example/img/")
                            .append(image.replace("-", "")).append(".jpg\"/>\n  </programme>\n");
                }
            }
        }
        return xml.append("</tv>\n").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
