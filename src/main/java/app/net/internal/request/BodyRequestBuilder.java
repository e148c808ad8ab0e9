/*
 * Builds an OkHttp request with a body, using the method name from getMethod. When params.enabled
 * is set, every value becomes a multipart form part through addPart. Otherwise the JSON encoding
 * sends params.values as one JSON object, and any other encoding sends a URL-encoded form.
 */
package app.net.internal.request;

import androidx.lifecycle.LifecycleOwner;

import app.net.internal.body.JsonRequestBody;
import app.net.internal.body.UploadRequestBody;
import app.net.internal.model.ContentEncoding;
import app.net.internal.model.HeaderMap;
import app.net.internal.model.Params;

import lib.support.core.util.common.ErrorUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 带请求体的请求：含文件时是 multipart 表单，否则按编码方式提交表单或 JSON
 */
public abstract class BodyRequestBuilder<T extends BodyRequestBuilder> extends RequestBuilder<T> {
    public BodyRequestBuilder(LifecycleOwner owner) {
        super(owner);
    }

    public Request create(String url, String tag, Params params, HeaderMap headers, ContentEncoding encoding) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (String name : headers.names()) {
            builder.addHeader(name, headers.getHeader(name));
        }
        RequestBody body;
        if (params.enabled) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String key : params.keys()) {
                Object value = params.get(key);
                // A List value is split into one part per item, all under the same key; for
                // example, key files with two File items gives two file parts named files.
                if (value instanceof List) {
                    for (Object item : (List) value) {
                        addPart(multipart, key, item);
                    }
                } else {
                    addPart(multipart, key, value);
                }
            }
            body = multipart.build();
        } else if (encoding == ContentEncoding.JSON) {
            body = new JsonRequestBody(new JSONObject(params.values));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (String key : params.keys()) {
                // String.valueOf turns a null value into the text null and a List into its
                // toString text, so lists are not split in this branch.
                form.add(key, String.valueOf(params.get(key)));
            }
            body = form.build();
        }
        return builder.method(getMethod(), body).build();
    }

    /**
     * Picks the part kind by runtime type: a File or InputStream gets an upload body that supplies
     * the part's file name, a RequestBody goes in with no file name, and anything else becomes a
     * plain text field.
     */
    private static void addPart(MultipartBody.Builder multipart, String key, Object value) {
        try {
            if (value instanceof File) {
                UploadRequestBody part = new UploadRequestBody((File) value);
                multipart.addFormDataPart(key, part.fileName, part);
            } else if (value instanceof InputStream) {
                UploadRequestBody part = new UploadRequestBody((InputStream) value, key);
                multipart.addFormDataPart(key, part.fileName, part);
            } else if (value instanceof RequestBody) {
                multipart.addFormDataPart(key, null, (RequestBody) value);
            } else {
                multipart.addFormDataPart(key, String.valueOf(value));
            }
        } catch (IOException e) {
            ErrorUtils.printError(e);
        }
    }
}
