/*
 * Handles a click on an update dialog's button: it installs a package that is already downloaded,
 * asks for storage write permission, or starts downloading the package from url into file. For a
 * download, it builds a request from the fields of an api object, found by reflection. Field types
 * choose the body encoding, and annotated field values go into headers and params. The request is
 * then enqueued on the shared OkHttpClient with a DownloadResponseHandler. State is shared through
 * outer.updateDialog: downloading stops a second start, and downloaded makes later clicks install
 * directly. The DownloadCallback resets those flags, relabels the buttons and launches the package
 * installer.
 */
package app.main.util;

import androidx.appcompat.app.AlertDialog;

import lib.support.core.util.common.ErrorUtils;
import app.util.text.StringFormatHelper;
import lib.http.core.HttpEntry;
import app.net.internal.Defaults;
import lib.http.core.ParamUtils;
import lib.http.core.annotation.HeaderParam;
import lib.http.core.annotation.ParamName;
import lib.http.core.annotation.RemoveParam;
import lib.http.core.callback.DownloadResponseHandler;
import app.net.internal.core.MethodProvider;
import app.net.internal.core.BodyProvider;
import app.net.internal.core.ContentProvider;
import app.net.internal.core.NullLabel;
import lib.http.core.config.RequestLogger;
import app.net.internal.core.TextHolder;
import lib.http.core.listener.DownloadCallback;
import app.net.internal.model.ContentEncoding;
import app.net.internal.model.ForwardingCall;
import app.net.internal.model.HeaderMap;
import app.net.internal.model.HttpMethod;
import app.net.internal.model.Params;
import app.net.internal.request.GetRequest;
import app.net.internal.request.PostRequest;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class InstallClickListener implements View.OnClickListener {
    public final UpdateShowListener outer;
    public final String url;
    public final File file;
    public final AlertDialog dialog;
    /**
     * Passed to the DownloadResponseHandler together with the target file.
     */
    public final String md5;
    /**
     * When true, the negative button is never shown again once a download starts, on success or
     * failure.
     */
    public final boolean forced;

    public InstallClickListener(UpdateShowListener outer, String url, File file, AlertDialog dialog, String md5, boolean forced) {
        this.outer = outer;
        this.url = url;
        this.file = file;
        this.dialog = dialog;
        this.md5 = md5;
        this.forced = forced;
    }

    /**
     * @param view 当前视图
     */
    @Override
    public void onClick(View view) {
        // Set by onComplete, so after a finished download a click installs the file without
        // downloading again.
        if (outer.updateDialog.downloaded) {
            AppUtils.installApp(file);
            return;
        }
        //文件读写权限申请
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { //没有权限
            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    // Simulates a click on the positive button once permission arrives, so the
                    // user does not have to press it again.
                    InstallClickListener.this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }

                @Override
                public void onDenied() {
                    // A denial leaves the dialog as it is: a later click asks again.
                }
            }).request();
            return;
        }
        //下载应用
        UpdateDialog updateDialog = outer.updateDialog;
        // Blocks repeated clicks from starting a second download. The flag is cleared in
        // onComplete and onFailure.
        if (!updateDialog.downloading) {
            updateDialog.downloading = true;
            // Hides the negative button while the download runs; the callbacks bring it back only
            // when the update is not forced.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
            AppCompatActivity activity = (AppCompatActivity) updateDialog.context;
            OkHttpClient client = Defaults.getInstance().client;
            if (activity == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            // The activity's string form tags the request, which ties it to this screen.
            String tag = String.valueOf(activity);
            HttpMethod method = HttpMethod.GET;
            File apkFile = file;
            TextHolder server = new TextHolder(url);
            BodyProvider bodyTypeProvider = server;
            // The api has an empty path. Each provider falls back to the TextHolder built from url
            // when the api does not implement that interface.
            NullLabel api = new NullLabel("");
            // The casts go through Object so the instanceof checks compile whatever type NullLabel
            // is.
            ContentProvider hostProvider = (Object) api instanceof ContentProvider
                    ? (ContentProvider) (Object) api : server;
            MethodProvider apiProvider = (Object) api instanceof MethodProvider ? (MethodProvider) (Object) api : server;
            if ((Object) api instanceof BodyProvider) {
                bodyTypeProvider = (BodyProvider) (Object) api;
            }
            DownloadCallback callback = new DownloadCallback() {
                // Runs when the response handler finishes; the flags set here send the next click
                // to the installed-file branch at the top of onClick.
                public void onComplete(File file) {
                    if (!forced) {
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText("暂不安装");
                    }
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("立即安装");
                    UpdateDialog updateDialog = outer.updateDialog;
                    updateDialog.downloading = false;
                    updateDialog.downloaded = true;
                    // 安装下载好的安装包
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uriForFile;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uriForFile = FileProvider.getUriForFile(updateDialog.context,
                                AppUtils.getAppPackageName() + ".utilcode.fileprovider", file);
                        // Read and write grants, so the installer can open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        uriForFile = Uri.fromFile(file);
                    }
                    intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                    // Needed because the intent is started from a stored Context, not through an
                    // Activity method.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    updateDialog.context.startActivity(intent);
                }

                // Clears only downloading; downloaded stays false, so the next click starts a new
                // download.
                public void onFailure() {
                    // A failed download can be retried, or put off when the update is not forced.
                    outer.updateDialog.downloading = false;
                    if (!forced) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                }
            };
            // Captured before logging so the frames show where this request was started.
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            if (Defaults.getInstance().isLogEnabled()) {
                RequestLogger logger = Defaults.getInstance().logger;
                for (StackTraceElement element : stackTrace) {
                    int lineNumber = element.getLineNumber();
                    String className = element.getClassName();
                    // Logs the source location of the first frame with a known position that lies
                    // outside HttpEntry's package, then stops.
                    if (lineNumber > 0 && !className.startsWith(HttpEntry.class.getPackage().getName())) {
                        logger.log(StringFormatHelper.newBuilder("RequestCode = (")
                                .append(element.getFileName()).append(":").append(lineNumber).append(") ").toString());
                        break;
                    }
                }
            }
            ContentEncoding declaredType = bodyTypeProvider.getEncoding();
            Params params = new Params();
            HeaderMap headers = new HeaderMap();
            // getDeclaredFields returns only fields declared on the api's own class, not inherited
            // ones, so both scans below cover that class only.
            Field[] declaredFields = api.getClass().getDeclaredFields();
            int length = declaredFields.length;
            int i = 0;
            boolean hasFile;
            // 扫描接口字段，判断是否包含文件类型的参数
            fields: while (true) {
                if (i >= length) {
                    hasFile = false;
                    break;
                }
                Field field = declaredFields[i];
                field.setAccessible(true);
                Class<?> type = field.getType();
                Class<?>[] interfaces = type.getInterfaces();
                int index = 0;
                while (true) {
                    // Checks each interface of the field type and then the type itself (index ==
                    // interfaces.length) for List; a List whose single type argument is File
                    // counts as a file field.
                    if (index <= interfaces.length) {
                        Class<?> candidate;
                        if (index == interfaces.length) {
                            candidate = type;
                        } else {
                            candidate = interfaces[index];
                        }
                        if (List.class.equals(candidate)) {
                            // getGenericType gives the declared type arguments, so a field of type
                            // List<File> matches here and a List<String> field does not.
                            Type[] actualTypeArguments = ((ParameterizedType) field.getGenericType())
                                    .getActualTypeArguments();
                            if (actualTypeArguments.length == 1 && File.class.equals(actualTypeArguments[0])) {
                                break;
                            }
                        }
                        index++;
                        continue;
                    }
                    // After the interface pass, the superclass chain is walked: File, InputStream,
                    // RequestBody or a subclass of one counts as file content. Reaching null
                    // (primitives, interfaces) or Object moves on to the next field. For example,
                    // a String field climbs to Object and is skipped, while a File field matches
                    // at once.
                    while (!File.class.equals(type) && !InputStream.class.equals(type)
                            && !RequestBody.class.equals(type)) {
                        type = type.getSuperclass();
                        if (type == null || Object.class.equals(type)) {
                            i++;
                            continue fields;
                        }
                    }
                    break;
                }
                hasFile = true;
                break;
            }
            // Records on the params whether the request carries file content.
            params.enabled = hasFile;
            ContentEncoding bodyType;
            // Any file field forces FORM encoding, whatever encoding bodyTypeProvider declared;
            // without one, the declared encoding is kept.
            if (hasFile) {
                bodyType = ContentEncoding.FORM;
                if (declaredType == bodyType) {
                    bodyType = declaredType;
                }
            } else {
                bodyType = declaredType;
            }
            // Second pass: turns each field into a header, a param or a removal, following its
            // annotations.
            for (Field field : declaredFields) {
                field.setAccessible(true);
                try {
                    Object value = field.get(api);
                    ParamName annotation = field.getAnnotation(ParamName.class);
                    String name;
                    if (annotation != null) {
                        // A ParamName annotation overrides the field name, and annotated fields
                        // skip the synthetic-name filter below.
                        name = annotation.value();
                    } else {
                        name = field.getName();
                        // Skips compiler-generated outer-instance fields such as this$0 and Kotlin
                        // Companion objects, which are not request data.
                        if (name.matches("this\\$\\d+") || "Companion".equals(name)) {
                            continue;
                        }
                    }
                    // RemoveParam deletes the name from the headers or the params instead of
                    // adding it; the field's value is ignored.
                    if (field.isAnnotationPresent(RemoveParam.class)) {
                        if (field.isAnnotationPresent(HeaderParam.class)) {
                            if (name != null) {
                                // If the header map is still the shared default instance, it is
                                // copied first, so the removal does not change the defaults for
                                // other requests.
                                if (headers.headers == Defaults.getInstance().defaultHeaders) {
                                    headers.headers = new HashMap<>(headers.headers);
                                }
                                headers.headers.remove(name);
                            }
                        } else if (name != null) {
                            // Same copy-before-remove rule for the shared default params.
                            if (params.values == Defaults.getInstance().defaultParams) {
                                params.values = new HashMap<>(params.values);
                            }
                            params.values.remove(name);
                        }
                    } else if (!ParamUtils.isEmpty(value)) {
                        if (field.isAnnotationPresent(HeaderParam.class)) {
                            // A Map header field adds each entry with a non-null key and value as
                            // its own header, and the field's own name is not used.
                            if (value instanceof Map) {
                                Map map = (Map) value;
                                for (Object key : map.keySet()) {
                                    if (key != null && map.get(key) != null) {
                                        headers.setHeader(String.valueOf(key), String.valueOf(map.get(key)));
                                    }
                                }
                            } else {
                                headers.setHeader(name, String.valueOf(value));
                            }
                        } else {
                            // The encoding's ordinal chooses the param layout. Ordinal 0 flattens
                            // a Map value into top-level params and adds any other value as-is.
                            // Ordinal 1 converts Lists, Maps and beans through ParamUtils. Any
                            // other ordinal adds no body param for the field.
                            int ordinal = bodyType.ordinal();
                            if (ordinal != 0) {
                                if (ordinal == 1) {
                                    if (value instanceof List) {
                                        params.put(name, ParamUtils.convertList((List) value));
                                    } else if (value instanceof Map) {
                                        params.put(name, ParamUtils.convertMap((Map) value));
                                    } else if (ParamUtils.isBean(value)) {
                                        // A bean is first turned into a map of its properties,
                                        // then converted like any other Map value.
                                        params.put(name,
                                                ParamUtils.convertMap(ParamUtils.beanToMap(value)));
                                    } else {
                                        params.put(name, value);
                                    }
                                }
                            } else if (value instanceof Map) {
                                Map map = (Map) value;
                                for (Object key : map.keySet()) {
                                    // Entries with a null key or null value are dropped, as in the
                                    // header case.
                                    if (key != null && map.get(key) != null) {
                                        params.put(String.valueOf(key), map.get(key));
                                    }
                                }
                            } else {
                                params.put(name, value);
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is reported, and the loop goes on with the
                    // remaining fields.
                    ErrorUtils.printError(e);
                }
            }
            String host = hostProvider.getContent();
            String path = apiProvider.getMethod();
            // The URL is plain concatenation: host H with an empty path gives H unchanged.
            String requestUrl = host + path;
            int methodOrdinal = method.ordinal();
            Request request;
            // Method ordinal 0 builds a GetRequest and 1 builds a PostRequest; any other ordinal
            // throws before a call is created.
            if (methodOrdinal != 0) {
                if (methodOrdinal != 1) {
                    throw new IllegalStateException("are you ok?");
                }
                request = new PostRequest(activity)
                        .create(requestUrl, tag, params, headers, bodyType);
            } else {
                request = new GetRequest(activity)
                        .create(requestUrl, tag, params, headers, bodyType);
            }
            // The OkHttp call is wrapped, and the wrapper's delegate is what actually gets
            // enqueued.
            ForwardingCall forwardingCall = new ForwardingCall(client.newCall(request));
            // The handler gets the target file, the md5 value and the callback, so completion and
            // failure come back through onComplete and onFailure.
            DownloadResponseHandler responseHandler = new DownloadResponseHandler(activity,
                    forwardingCall, apkFile, md5, callback);
            Call wrappedCall = forwardingCall.delegate;
            if (wrappedCall != null) {
                // enqueue runs the call asynchronously on OkHttp's dispatcher; if the delegate is
                // null, nothing is sent.
                wrappedCall.enqueue(responseHandler);
            }
        }
    }
}
