/*
 * Part of the server stand-in (see StubServer): the patch host that HotFixUtil names (surefire's
 * http.proxyHost sends its requests here). It serves the patch info of SDK 1.0 and one patch,
 * version 3: a zip (stored entries) holding the patch dex and its patchinfo.txt line, whose token
 * is the DES of the dex's MD5 followed by the mobile key. A test may set damaged: the file is then
 * served with bytes that no longer match the MD5 that the patch info gives.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HotFixApi {
    static final String PATCH_VERSION = "3";
    static final String PATCH_FILE = "patch_" + PATCH_VERSION + ".zip";
    static final String DEX_FILE = "patch_" + PATCH_VERSION + ".dex";
    // HotFixUtil's keys of the patch token
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    static final String MOBILE_KEY = "MOBILE_KEY_PLACEHOLDER";

    /** Set by a test: the patch file is served damaged. */
    public static volatile boolean damaged;
    /** How many times the patch file was served. */
    public static final AtomicInteger served = new AtomicInteger();

    static void install(HttpServer server) {
        final byte[] patch = patchZip();
        final String md5 = md5(patch);
        server.createContext("/androidpatch/", ex -> {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (path.equals("/androidpatch/patchinfo_v1.0.json")) {
                StubServer.text(ex, "{\"baseUrl\":\"http://" + host + "/androidpatch\",\"patches\":[{\"version\":\""
                        + PATCH_VERSION + "\",\"fileName\":\"" + PATCH_FILE + "\",\"md5\":\"" + md5 + "\"}]}");
            } else if (path.equals("/androidpatch/" + PATCH_FILE)) {
                served.incrementAndGet();
                byte[] body = patch.clone();
                if (damaged) {
                    body[body.length / 2] ^= 0x5a;
                }
                StubServer.respond(ex, 200, "application/zip", body);
            } else {
                StubServer.respond(ex, 404, "text/plain", new byte[0]);
            }
        });
    }

    private static byte[] patchZip() {
        try {
            byte[] dex = ("dex\n035\0" + "patch " + PATCH_VERSION + " of SDK 1.0").getBytes(StandardCharsets.UTF_8);
            String token = AccountApi.des(DES_KEY, md5(dex) + MOBILE_KEY);
            byte[] info = ("{\"version\":\"" + PATCH_VERSION + "\",\"fileName\":\"" + DEX_FILE + "\",\"token\":\""
                    + token + "\"}\n").getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            stored(zip, "patchinfo.txt", info);
            stored(zip, DEX_FILE, dex);
            zip.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // stored entries carry their size in the local header, which the client's unzip reads
    private static void stored(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}
