/*
 * Builds and runs the SDK's HTTP requests for subclasses. send collects the URL, the body bytes,
 * the token and the target type on the caller's thread, runs exchange on a shared pool of daemon
 * threads, and posts the ResponseData to the main looper. buildUrl reads the subclass's raw flag
 * and the version field, so both must hold the wanted values when a send method is called.
 * exchange turns the reply status into an ErrorInfo or hands the body to decode. decode either
 * parses the whole body into a given type or picks one field out, typed by callerReceiverType.
 */
package com.selvero.sdk.handler.common.impl;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.selvero.sdk.KHConstants;
import com.selvero.sdk.Sdk;
import com.selvero.sdk.http.Param;
import com.selvero.sdk.http.QueryParam;
import com.selvero.sdk.http.ResponseData;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.selvero.sdk.util.Json;
import com.selvero.sdk.util.Util;
import com.rentezo.dm.output.AuthOutput;
import com.rentezo.dm.output.ErrorInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends the REST requests of the handlers. The URL, the body and the auth token are taken on the
 * calling thread (raw and the version are read there, and a stream body is read before send*
 * returns); the exchange runs on a worker thread, and the receiver is called on the main thread.
 * The URL is KHConstants.getAppUrl(version/segments) plus the query; a raw request goes to
 * KHConstants.getBaseUrl() + segments, with no version. The signed-in user's token goes in an
 * "Authorization: Bearer" header. A non-2xx status or an I/O failure gives an ErrorInfo and no data.
 */
public abstract class HandlerBase {

    /**
     * Static, so ids are unique across every handler instance in the process; the first request
     * gets 1.
     */
    private static final AtomicLong REQUEST_IDS = new AtomicLong();

    /**
     * A cached pool starts a thread for each request that finds none idle, and reuses idle ones.
     * Daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "sdk-http");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Set by a subclass around one request; read synchronously when the request is built.
     */
    protected boolean raw;

    /**
     * Stays as set: no call puts it back to "v1".
     */
    private String version = "v1";

    /**
     * Returns a new mutable list on each call, so params added for one request never leak into
     * another.
     */
    protected List<Param> makeParams() {
        return new ArrayList<>();
    }

    /**
     * The new value applies to every later non-raw request of this instance, not just the next
     * one.
     */
    protected void setVersion(String version) {
        this.version = version;
    }

    protected <T> long sendGet(List<Param> params, ResponseDataReceiver<T> receiver, ResponseTypeInfo typeInfo, Object... pathSegments) {
        return send("GET", params, null, receiver, typeInfo, pathSegments);
    }

    /**
     * A null body still sends an empty JSON-typed body, because send gives POST an empty byte
     * array.
     */
    protected <T> long sendPost(List<Param> params, Object body, ResponseDataReceiver<T> receiver, ResponseTypeInfo typeInfo, Object... pathSegments) {
        return send("POST", params, body, receiver, typeInfo, pathSegments);
    }

    protected <T> long sendPut(List<Param> params, Object body, ResponseDataReceiver<T> receiver, ResponseTypeInfo typeInfo, Object... pathSegments) {
        return send("PUT", params, body, receiver, typeInfo, pathSegments);
    }

    /**
     * DELETE, like GET, gets null content, so no output stream is opened and no Content-Type is
     * set.
     */
    protected <T> long sendDelete(List<Param> params, ResponseDataReceiver<T> receiver, ResponseTypeInfo typeInfo, Object... pathSegments) {
        return send("DELETE", params, null, receiver, typeInfo, pathSegments);
    }

    private <T> long send(String method, List<Param> params, Object body, ResponseDataReceiver<T> receiver,
                          ResponseTypeInfo typeInfo, Object[] pathSegments) {
        // The id is only returned to the caller; the receiver does not get it.
        long requestId = REQUEST_IDS.incrementAndGet();
        String url = buildUrl(params, pathSegments);
        boolean stream = body instanceof InputStream;
        // For an InputStream body, the bytes are read here, blocking the caller, and a read
        // failure throws from send before anything is queued. Any other object is sent as UTF-8
        // JSON. With a null body, POST and PUT get an empty array, while GET and DELETE get null
        // and send no body.
        byte[] content = stream ? readAll((InputStream) body)
                : body != null ? Json.to(body).getBytes(StandardCharsets.UTF_8)
                : "POST".equals(method) || "PUT".equals(method) ? new byte[0] : null;
        // The token is read now, so signing out after send has no effect on this request.
        String token = authToken();
        // This must run on the calling thread: callerReceiverType reads the current stack, and on
        // the worker thread the handler method would not be on it.
        Type type = typeInfo.isOldStyle() ? callerReceiverType() : typeInfo.getType();

        EXECUTOR.execute(() -> {
            ResponseData<T> responseData = exchange(method, url, token, content, stream, typeInfo, type);
            // The result is posted even when send was called on the main thread, so the receiver
            // always runs after send has returned.
            new Handler(Looper.getMainLooper()).post(() -> receiver.receive(responseData));
        });
        return requestId;
    }

    private String buildUrl(List<Param> params, Object[] pathSegments) {
        StringBuilder path = new StringBuilder();
        // Segments are converted with String.valueOf, so a null segment becomes "null", and they
        // are not URL-encoded. For example, ("", "careplan", 5) gives "careplan/5".
        for (Object segment : pathSegments) {
            String s = String.valueOf(segment);
            // "/careplan/x".split("/") gives a leading empty segment; it adds nothing to the path
            if (!s.isEmpty()) {
                path.append(path.length() > 0 ? "/" : "").append(s);
            }
        }
        String url;
        if (raw) {
            String base = KHConstants.getBaseUrl();
            // A base ending in "/" with path "a/b" gives base + "a/b". A base without the slash
            // gets one added. An empty path gives the base alone.
            url = base + (base.endsWith("/") || path.length() == 0 ? "" : "/") + path;
        } else {
            // With version "v1", path "careplan/5" gives getAppUrl("v1/careplan/5"), and an empty
            // path gives getAppUrl("v1").
            url = KHConstants.getAppUrl(version + (path.length() > 0 ? "/" + path : ""));
        }
        StringBuilder query = new StringBuilder();
        // Only QueryParam entries go into the query; other Param kinds are skipped here. For
        // example, a=1 and b="x y" give "?a=1&b=x+y", and a null value is sent as "null".
        for (Param param : params) {
            if (param instanceof QueryParam) {
                QueryParam queryParam = (QueryParam) param;
                query.append(query.length() > 0 ? "&" : "?")
                        .append(encode(queryParam.getName())).append('=')
                        .append(encode(String.valueOf(queryParam.getValue())));
            }
        }
        return url + query;
    }

    private static String authToken() {
        Sdk sdk = Sdk.getInstance();
        AuthOutput authOutput = sdk != null ? sdk.getAuthOutput() : null;
        // A blank token counts as none, so no Authorization header is sent.
        return authOutput != null && Util.valid(authOutput.getAuthToken()) ? authOutput.getAuthToken() : null;
    }

    /**
     * An old-style call names no type, so the type argument of the ResponseDataReceiver parameter
     * of the handler method that made the call is used (null, i.e. generic JSON, when overloads of
     * that name disagree or none is found).
     */
    private Type callerReceiverType() {
        // Only the first frame whose class name equals the runtime class is examined. A frame of a
        // superclass method does not match, and a lambda body has a name that getMethods does not
        // list, so both lead to null.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().equals(getClass().getName())) {
                continue;
            }
            Type found = null;
            // getMethods lists only public methods, so a non-public handler method yields null.
            for (Method m : getClass().getMethods()) {
                if (!m.getName().equals(element.getMethodName())) {
                    continue;
                }
                // Every parameter of every overload is checked. With get(ResponseDataReceiver<A>)
                // and get(String, ResponseDataReceiver<A>) the result is A; if one of them took
                // ResponseDataReceiver<B>, the result would be null.
                for (Type p : m.getGenericParameterTypes()) {
                    if (p instanceof ParameterizedType
                            && ((ParameterizedType) p).getRawType() == ResponseDataReceiver.class) {
                        Type t = ((ParameterizedType) p).getActualTypeArguments()[0];
                        if (found != null && !found.equals(t)) {
                            return null;
                        }
                        found = t;
                    }
                }
            }
            return found;
        }
        return null;
    }

    private static <T> ResponseData<T> exchange(String method, String url, String token, byte[] content,
                                                boolean stream, ResponseTypeInfo typeInfo, Type type) {
        ResponseData<T> responseData = new ResponseData<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // setDoOutput must come before getOutputStream. An empty POST or PUT body still goes
            // out with the JSON Content-Type.
            if (content != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        stream ? "application/octet-stream" : "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(content);
                }
            }
            int status = connection.getResponseCode();
            // From status 400 on, the error stream is read, and it can be null, which gives empty
            // text. A non-2xx status below 400 is read from the input stream and still ends as an
            // error.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in != null ? new String(readAll(in), StandardCharsets.UTF_8) : "";
            if (status / 100 != 2) {
                // Only a body that starts with "{" is parsed as ErrorInfo. If parsing gives no
                // object or no message, the status line is used as the message, or "HTTP 503" for
                // status 503 when there is none, and the raw body becomes the detail.
                ErrorInfo errorInfo = Util.valid(text) && text.trim().startsWith("{")
                        ? Json.from(text, ErrorInfo.class) : null;
                if (errorInfo == null || errorInfo.getErrorMessage() == null) {
                    errorInfo = errorInfo(connection.getResponseMessage() != null
                            ? connection.getResponseMessage() : "HTTP " + status, text);
                }
                responseData.setErrorInfo(errorInfo);
            } else {
                decode(text, typeInfo, type, responseData);
            }
        } catch (ConnectException e) {
            // URL.getPort gives -1 when the URL names no port, and then the message ends in ":-1".
            URL u = connection.getURL();
            responseData.setErrorInfo(errorInfo("Failed to connect to " + u.getHost() + ":" + u.getPort(), e.toString()));
        } catch (IOException | UncheckedIOException e) {
            // UncheckedIOException comes from readAll failing on the reply stream.
            responseData.setErrorInfo(errorInfo(e.getMessage() != null ? e.getMessage() : e.toString(), e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responseData;
    }

    @SuppressWarnings("unchecked")
    private static <T> void decode(String text, ResponseTypeInfo typeInfo, Type type, ResponseData<T> responseData) {
        // Void.class means the body is ignored. Blank text gives null data with no error.
        // Non-blank text that decodes to null gives a parse error, except for String.
        if (!typeInfo.isOldStyle()) {
            if (type == Void.class) {
                return;
            }
            T data = Json.from(text, type);
            if (data == null && Util.valid(text) && type != String.class) {
                responseData.setErrorInfo(errorInfo("Could not parse response", text));
            }
            responseData.setData(data);
            return;
        }
        try {
            // A missing field or a JSON null leaves data null with no error.
            JsonNode node = Util.getMapper().readTree(text);
            if (typeInfo.getFieldName() != null) {
                node = node != null ? node.get(typeInfo.getFieldName()) : null;
            }
            if (node == null || node.isNull()) {
                return;
            }
            Object data;
            try {
                // With a null type (no caller type found), or when the conversion fails, the node
                // falls back to generic Jackson values such as maps, lists, strings and numbers.
                data = type != null ? Util.getMapper().convertValue(node,
                        Util.getMapper().getTypeFactory().constructType(type)) : null;
            } catch (IllegalArgumentException e) {
                // the handler declares a receiver type the field doesn't have (e.g. "status")
                data = null;
            }
            // This cast is unchecked, so a generic fallback that does not match T only fails where
            // the receiver uses the data.
            responseData.setData((T) (data != null ? data : Util.getMapper().treeToValue(node, Object.class)));
        } catch (IOException e) {
            responseData.setErrorInfo(errorInfo("Could not parse response", text));
        }
    }

    private static ErrorInfo errorInfo(String message, String detail) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setErrorMessage(message);
        errorInfo.setErrorDetail(detail);
        return errorInfo;
    }

    private static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String encode(String s) {
        try {
            // UnsupportedEncodingException is an IOException, and UTF-8 is always supported.
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
