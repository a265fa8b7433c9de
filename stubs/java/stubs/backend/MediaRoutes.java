// Stand-in for the app's media host (its streaming CDN), which can't be had here: the streams that the backend stand-in links.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import static stubs.backend.Store.*;

/**
 * The streams linked under the stand-in's own media/ root ({@link Store#media}), each an HLS media playlist (every link
 * ends in .m3u8, which ExoPlayer's HLS source reads) of 8 s segments of silent AAC in ADTS frames, made as they are
 * asked for. A title or episode (vod, its runtime), a trailer (trailer, shop: 90 s) and a past programme (catchup)
 * end; a channel (live) and an event are live: the last segments by the clock, a window that moves on, which a
 * premiere's DVR link (event/{id}/dvr/) opens from the event's start; an event's closes (EXT-X-ENDLIST) once the event
 * is over. A title's or episode's link is a master playlist ({@link #master}) of its audio and subtitle renditions. No
 * decoder here plays AAC, so ExoPlayer selects no audio track and plays on its own clock, as the free preview's WAV.
 * Each segment opens with the ID3 tag of its timestamp ({@link #timestamp}).
 */
final class MediaRoutes {
    private MediaRoutes() {}

    /** Frames a segment (8 s): a frame holds 1024 samples at 16 kHz, 64 ms. */
    static final int SEGMENT = 125;
    /** One ADTS frame (AAC-LC, 16 kHz, mono, 11 bytes) of a silent channel element. */
    private static final byte[] FRAME = {(byte) 0xFF, (byte) 0xF1, 0x60, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x01, 0x40, 0x20, 0x07};

    static void register(BackendServer b) {
        Store st = b.store;
        b.on("GET", "media/{kind}/{id}/{file}", r -> stream(st, r.p(0), r.p(1), r.p(2), false));
        b.on("GET", "media/event/{id}/dvr/{file}", r -> stream(st, "event", r.p(0), r.p(1), true));
    }

    static BackendServer.Reply stream(Store st, String kind, String id, String file, boolean dvr) {
        long frames = frames(st, kind, id); // -1: live
        if (kind.equals("vod") && file.equals("master.m3u8")) return master(st);
        if (file.matches("(audio|sub)_\\w+\\.m3u8|\\w+\\.vtt") && !strings(st.catalogue.getAsJsonObject("audio_subtitles")
                .get(file.startsWith("audio_") ? "audios" : "subtitles")).contains(file.replaceAll("^(audio|sub)_|(_\\d+)?\\.(m3u8|vtt)$", "")))
            throw new BackendServer.Fail(404, "no such track " + file); // a language the title does not list
        if (file.matches("(audio|sub)_\\w+\\.m3u8")) file = file.startsWith("sub_") ? file : "master.m3u8"; // a rendition's playlist
        if (file.matches("\\w+\\.vtt")) return subtitles(file, frames);
        if (file.matches("\\d+\\.aac")) {
            long n = Long.parseLong(file.replace(".aac", ""));
            int count = (int) (frames < 0 ? SEGMENT : Math.min(SEGMENT, frames - n * SEGMENT));
            if (count <= 0) throw new BackendServer.Fail(404, "no segment " + file);
            byte[] id3 = timestamp(n * SEGMENT * 1024 * 90000 / 16000), out = new byte[id3.length + count * FRAME.length];
            System.arraycopy(id3, 0, out, 0, id3.length);
            for (int i = 0; i < count; i++) System.arraycopy(FRAME, 0, out, id3.length + i * FRAME.length, FRAME.length);
            return new BackendServer.Reply(200, "", "audio/aac", out);
        }
        String sub = file.startsWith("sub_") ? file.substring(4, file.length() - 5) : null; // a subtitle rendition's segments: WebVTT
        if (!file.equals("master.m3u8") && sub == null) throw new BackendServer.Fail(404, "no such stream file " + file);
        long first = 0, last = (frames + SEGMENT - 1) / SEGMENT - 1;
        if (frames < 0) {
            last = System.currentTimeMillis() / 8000 - 1; // the last segment that has passed whole
            first = dvr ? eventStart(st.event(id)) / 8 : last - 5;
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:8\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n")
                .append(frames >= 0 ? "#EXT-X-PLAYLIST-TYPE:VOD\n" : dvr ? "#EXT-X-PLAYLIST-TYPE:EVENT\n" : "");
        for (long n = first; n <= last; n++)
            m3u8.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n%s%d.%s\n", (frames < 0 ? SEGMENT : Math.min(SEGMENT, frames - n * SEGMENT)) * 0.064,
                    sub == null ? "" : sub + "_", n, sub == null ? "aac" : "vtt"));
        // An event's stream ends with the event: its window closes, so the player plays on to its end.
        if (frames >= 0 || kind.equals("event") && System.currentTimeMillis() / 1000 >= eventEnd(st.event(id))) m3u8.append("#EXT-X-ENDLIST\n");
        return new BackendServer.Reply(200, m3u8.toString(), "application/vnd.apple.mpegurl");
    }

    /**
     * A title's master playlist: an audio rendition (its own playlist of the silent segments) for each audio that
     * content_detail lists and a WebVTT subtitle rendition for each subtitle, each of that language; the variant plays the
     * first audio's.
     */
    static BackendServer.Reply master(Store st) {
        JsonObject as = st.catalogue.getAsJsonObject("audio_subtitles");
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        for (String type : new String[] {"audio", "sub"}) {
            java.util.List<String> codes = strings(as.get(type.equals("sub") ? "subtitles" : "audios"));
            for (String code : codes)
                m3u8.append(String.format(Locale.ROOT, "#EXT-X-MEDIA:TYPE=%s,GROUP-ID=\"%s\",NAME=\"%s\",LANGUAGE=\"%s\",DEFAULT=%s,AUTOSELECT=YES,URI=\"%s_%s.m3u8\"\n",
                        type.equals("sub") ? "SUBTITLES" : "AUDIO", type, code, code, code.equals(codes.get(0)) ? "YES" : "NO", type, code));
        }
        m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=2000,CODECS=\"mp4a.40.2\",AUDIO=\"audio\",SUBTITLES=\"sub\"\n")
                .append("audio_").append(strings(as.get("audios")).get(0)).append(".m3u8\n");
        return new BackendServer.Reply(200, m3u8.toString(), "application/vnd.apple.mpegurl");
    }

    /**
     * A subtitle's WebVTT: "{code}.vtt" the whole title's (the link content_detail lists), "{code}_{n}.vtt" segment n's,
     * the latter with the X-TIMESTAMP-MAP that HLS asks of a WebVTT segment (its times are the audio's: 0 at 0). A cue a
     * segment (8 s) names the language and its time.
     */
    static BackendServer.Reply subtitles(String file, long frames) {
        String[] name = file.replace(".vtt", "").split("_");
        long from = name.length > 1 ? Long.parseLong(name[1]) : 0, to = name.length > 1 ? from + 1 : (frames + SEGMENT - 1) / SEGMENT;
        if (frames < 0 || from * SEGMENT >= frames) throw new BackendServer.Fail(404, "no subtitle " + file);
        StringBuilder vtt = new StringBuilder("WEBVTT\n").append(name.length > 1 ? "X-TIMESTAMP-MAP=MPEGTS:0,LOCAL:00:00:00.000\n" : "");
        for (long n = from; n < to; n++)
            vtt.append('\n').append(vttTime(n * SEGMENT * 64)).append(" --> ").append(vttTime(Math.min(n + 1, (double) frames / SEGMENT) * SEGMENT * 64))
                    .append('\n').append(name[0]).append(' ').append(vttTime(n * SEGMENT * 64), 0, 8).append('\n');
        return new BackendServer.Reply(200, vtt.toString(), "text/vtt; charset=utf-8");
    }

    /** A WebVTT time of [ms] milliseconds: 00:01:04.000. */
    private static String vttTime(double ms) {
        long t = Math.round(ms);
        return String.format(Locale.ROOT, "%02d:%02d:%02d.%03d", t / 3600000, t / 60000 % 60, t / 1000 % 60, t % 1000);
    }

    /**
     * The ID3 tag that opens a packed-audio segment (the HLS spec asks for it): a PRIV frame of Apple's transport stream
     * timestamp, the segment's first sample in 90 kHz (33 bits). Without it ExoPlayer times the first segment it loads
     * and waits for ever on the timestamp of the next, so a stream played one segment and never reached its end.
     */
    static byte[] timestamp(long pts90k) {
        byte[] owner = "com.apple.streaming.transportStreamTimestamp".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        java.nio.ByteBuffer tag = java.nio.ByteBuffer.allocate(20 + owner.length + 9);
        tag.put("ID3".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)).put((byte) 4).put((byte) 0).put((byte) 0).putInt(owner.length + 19);
        tag.put("PRIV".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)).putInt(owner.length + 9).putShort((short) 0);
        tag.put(owner).put((byte) 0).putLong(pts90k & 0x1FFFFFFFFL);
        return tag.array();
    }

    /** The stream's length in frames, -1 for a live one; 404 for what the stand-in does not link. */
    static long frames(Store st, String kind, String id) {
        long seconds = -1;
        switch (kind) {
            case "vod" -> seconds = ContentRoutes.titleOrEpisode(st, id).get("runtime").getAsLong() * 60;
            case "trailer" -> { ContentRoutes.titleOf(st, id); seconds = 90; }
            case "shop" -> { ExtraRoutes.shopProduct(st.extras.getAsJsonObject("shop"), id); seconds = 90; }
            case "catchup" -> { // a past programme of the guide, id "<channel>-<start>"
                JsonObject c = LiveRoutes.channelOf(st, id.substring(0, Math.max(0, id.lastIndexOf('-'))));
                for (long day = -7; day <= 0; day++)
                    for (JsonElement e : LiveRoutes.epg(st, c, day))
                        if (id.equals(s(e.getAsJsonObject(), "id"))) seconds = e.getAsJsonObject().get("duration").getAsLong();
                if (seconds < 0) throw new BackendServer.Fail(404, 1000, "Chuong trinh khong ton tai");
            }
            case "live" -> LiveRoutes.channelOf(st, id);
            case "event" -> LiveRoutes.eventOf(st, id);
            default -> throw new BackendServer.Fail(404, "no such stream: " + kind + "/" + id);
        }
        return seconds < 0 ? -1 : (seconds * 16000 + 1023) / 1024;
    }
}
