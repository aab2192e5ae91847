// Replacement for xUtils 2's RequestParams, written for this project: the body fields and files of a
// request. The body is a UTF-8 url-encoded form, or multipart/form-data once a file is added.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps text fields and named files in the order they are added, storing a null value as an empty
 * string. getContentType and writeBody both branch on whether any file was added, so they always
 * agree: without files the body is getFormText's bytes; with files every text part comes before
 * every file part, all split by one random boundary fixed per instance.
 */
public class RequestParams {

    private final List<String[]> fields = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();
    private final String boundary = "----lwn" + UUID.randomUUID().toString().replace("-", "");

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        files.add(new Object[]{name, file});
    }

    // Used by HttpUtils: the Content-Type header of the body.
    public String getContentType() {
        if (files.isEmpty()) {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
        return "multipart/form-data; boundary=" + boundary;
    }

    // Used by HttpUtils: the text fields as name=value&... (also the query string of a GET).
    public String getFormText() {
        StringBuilder text = new StringBuilder();
        try {
            for (String[] field : fields) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(URLEncoder.encode(field[0], "UTF-8"));
                text.append('=');
                text.append(URLEncoder.encode(field[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return text.toString();
    }

    // Used by HttpUtils: writes the body in the form getContentType names.
    public void writeBody(OutputStream out) throws IOException {
        if (files.isEmpty()) {
            out.write(getFormText().getBytes("UTF-8"));
            return;
        }
        for (String[] field : fields) {
            writeText(out, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + quote(field[0]) + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
            writeText(out, field[1]);
            writeText(out, "\r\n");
        }
        for (Object[] part : files) {
            File file = (File) part[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type == null) {
                type = "application/octet-stream";
            }
            writeText(out, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + quote((String) part[0])
                    + "\"; filename=\"" + quote(file.getName()) + "\"\r\n"
                    + "Content-Type: " + type + "\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            writeText(out, "\r\n");
        }
        writeText(out, "--" + boundary + "--\r\n");
    }

    private static void writeText(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static String quote(String text) {
        return text.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
    }
}
