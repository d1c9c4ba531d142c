/*
 * Stands in for AWS S3 (s3.example, path-style /bucket/key): PUT and GET of objects with their
 * content type, GET through presigned URLs too. Signatures are not checked; the session token
 * (header or presigned query) must come from the TVM.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class S3 {

    private static final class StoredObject {
        final byte[] data;
        final String type;
        final String etag;
        final String modified;

        StoredObject(byte[] data, String type) throws NoSuchAlgorithmException {
            this.data = data;
            this.type = type;
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data))
                md5.append(String.format("%02x", b));
            this.etag = "\"" + md5 + "\"";
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            this.modified = format.format(new Date());
        }
    }

    // "bucket/key" -> object
    private static final Map<String, StoredObject> OBJECTS = new ConcurrentHashMap<String, StoredObject>();

    private S3() {
    }

    static void handle(HttpExchange ex) throws Exception {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(1).replace("+", "%2B"), StandardCharsets.UTF_8);
        Map<String, String> query = StubServers.form(ex.getRequestURI().getRawQuery());
        String token = ex.getRequestHeaders().getFirst("x-amz-security-token");
        // The presigned X-Amz-Expires is not checked, so an expired URL still works here.
        if (token == null)
            token = query.containsKey("X-Amz-Security-Token") ? query.get("X-Amz-Security-Token") : query.get("x-amz-security-token");
        if (!StubServers.issued(token)) {
            error(ex, 403, "InvalidToken", "The provided token is malformed or otherwise invalid.");
            return;
        }
        switch (ex.getRequestMethod()) {
        case "PUT":
            byte[] data = StubServers.body(ex);
            String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            if (sha != null && sha.startsWith("STREAMING-"))
                data = unchunk(data);
            StoredObject object = new StoredObject(data, ex.getRequestHeaders().getFirst("Content-Type"));
            // Any bucket name is accepted here, where S3 answers NoSuchBucket, and x-amz-meta-*
            // headers are not kept.
            OBJECTS.put(path, object);
            ex.getResponseHeaders().set("ETag", object.etag);
            StubServers.send(ex, 200, null, new byte[0]);
            return;
        // Range and If-None-Match headers are ignored; the whole object always comes back with
        // 200.
        case "GET":
        case "HEAD":
            StoredObject stored = OBJECTS.get(path);
            if (stored == null) {
                error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            ex.getResponseHeaders().set("ETag", stored.etag);
            ex.getResponseHeaders().set("Last-Modified", stored.modified);
            StubServers.send(ex, 200, stored.type == null ? "binary/octet-stream" : stored.type, stored.data);
            return;
        // DELETE also ends here, where S3 would remove the object.
        default:
            error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    // aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... up to a chunk of size 0
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int eol = at;
            while (body[eol] != '\r')
                eol++;
            String header = new String(body, at, eol - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0)
                break;
            out.write(body, eol + 2, size);
            at = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>";
        StubServers.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
