/*
 * Builds a multipart/form-data POST over HttpURLConnection. The constructor opens the connection
 * and its body stream. Callers then add form fields and file parts in the order they should
 * appear, and call finish once to close the body and read the answer. A PrintWriter for the text
 * and the raw stream for file bytes share one output stream, so each text part is flushed before
 * any bytes go straight to the stream.
 */
package com.normedex.lib.logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts form fields and files to a URL as multipart/form-data and returns the response body.
 */
public class MultipartUploader {
    private static final String LINE = "\r\n";
    /**
     * The boundary comes from the clock when the uploader is made and separates every part of this
     * one request.
     */
    private final String boundary = "----NormedexBoundary" + System.currentTimeMillis();
    private final HttpURLConnection connection;
    private final OutputStream out;
    private final PrintWriter writer;

    public MultipartUploader(String requestUrl) throws IOException {
        connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects; from here on, the parts are written into the request
        // body as they are added.
        out = connection.getOutputStream();
        // PrintWriter's auto-flush acts only on println, printf and format, not on append, so
        // every method flushes by hand.
        writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE)
                .append("Content-Type: text/plain; charset=UTF-8").append(LINE).append(LINE)
                .append(value == null ? "" : value).append(LINE);
        writer.flush();
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        writer.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE)
                .append("Content-Type: application/octet-stream").append(LINE).append(LINE);
        // The header text must reach the stream before the file bytes are written straight to it;
        // without this flush the bytes would come ahead of their header.
        writer.flush();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        out.flush();
        // CRLF after the file content ends the part before the next boundary or the closing one.
        writer.append(LINE);
        writer.flush();
    }

    /** Ends the request and returns the response body; a non-200 status throws. */
    public String finish() throws IOException {
        // The closing delimiter is the boundary with two extra dashes; no part may be added after
        // this.
        writer.append("--").append(boundary).append("--").append(LINE);
        // Closing the writer also closes the body stream, which ends the request before the status
        // is read.
        writer.close();
        int status = connection.getResponseCode();
        // Any status other than 200, 201 and 204 included, disconnects and throws.
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Server returned status " + status);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
        }
        connection.disconnect();
        // The body is decoded as UTF-8 whatever charset the server states.
        return body.toString("UTF-8");
    }
}
