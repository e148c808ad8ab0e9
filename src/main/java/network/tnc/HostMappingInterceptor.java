/*
 * Rewrites the host of each request that passes through it using the current config's hostMap, and
 * feeds the outcome back into the shared TncManager counters. Before mapping, it starts a
 * TncService send when the call is not on the main thread. A mapping is skipped once its target
 * host has failed three or more times. After proceeding, exceptions raise the error counters and
 * non-success status codes raise the fail counters, and each can schedule a config update once all
 * three of its TncConfig thresholds are met. All counter work runs while holding the TncManager
 * instance lock, the same lock its synchronized init uses.
 */
package network.tnc;

import jsbridge.core.CrashUtils;
import lib.net.stack.core.tnc.log.TncLogger;
import app.util.text.StringFormatHelper;

import android.os.Looper;
import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class HostMappingInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // With no service yet (mService is null), the send step is skipped but mapping and
        // counting still run.
        if (TncManager.getInstance().mService != null) {
            TncService service = TncManager.getInstance().mService;
            // The service is only triggered off the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Any throwable from the send is caught, so the request itself still goes ahead.
                try {
                    if (service.asyncMode) {
                        service.sendAsync();
                    } else {
                        service.sendSync();
                    }
                } catch (Throwable e) {
                }
            }
        }

        // Host mapping
        String originUrl = request.url().toString();
        TncManager manager = TncManager.getInstance();
        String targetUrl = originUrl;
        // URLs containing any of these three paths keep their original host.
        if (!TextUtils.isEmpty(originUrl) && !originUrl.contains("/network/get_network")
                && !originUrl.contains("/get_domains/v4") && !originUrl.contains("/ies/speed")) {
            String protocol = null;
            String host = null;
            // A URL that fails to parse leaves protocol and host null, which the check below
            // treats as no mapping.
            try {
                URL parsed = new URL(originUrl);
                protocol = parsed.getProtocol();
                host = parsed.getHost();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(protocol) && ("http".equals(protocol) || "https".equals(protocol))
                    && !TextUtils.isEmpty(host)) {
                Map<String, String> hostMap = manager.getHostMap();
                String mappedHost;
                boolean overLimit;
                if (hostMap != null && !TextUtils.isEmpty(mappedHost = hostMap.get(host))
                        && manager.hostFailCount.get(mappedHost) != null
                        && manager.hostFailCount.get(mappedHost).intValue() >= 3) {
                    TncLogger.log("TNCManager", "handleHostMapping, TNC host faild num over limit: " + host);
                    overLimit = true;
                } else {
                    overLimit = false;
                }
                if (overLimit) {
                    TncLogger.log("TNCManager", "handleHostMapping, TNC host faild num over limit: " + host);
                } else {
                    Map<String, String> currentHostMap = manager.getHostMap();
                    // A host whose mapped value is empty keeps its URL without logging, while a
                    // host absent from the map logs nomatch.
                    if (currentHostMap != null && currentHostMap.containsKey(host)) {
                        String target = currentHostMap.get(host);
                        if (!TextUtils.isEmpty(target)) {
                            TncLogger.log("TNCManager", "handleHostMapping, match, origin: " + originUrl);
                            String originPrefix = protocol + "://" + host;
                            String targetPrefix = StringFormatHelper.concatThree(protocol, "://", target);
                            if (originUrl.startsWith(originPrefix)) {
                                targetUrl = originUrl.replaceFirst(originPrefix, targetPrefix);
                            } else {
                                targetUrl = originUrl;
                            }
                            TncLogger.log("TNCManager", "handleHostMapping, target: " + targetUrl);
                        }
                    } else {
                        TncLogger.log("TNCManager", "handleHostMapping, nomatch: " + host);
                    }
                }
            }
        }
        // The request is rebuilt only when the URL text changed, so an unmapped request is passed
        // on as the same object.
        if (!originUrl.equals(targetUrl)) {
            Request.Builder builder = request.newBuilder();
            builder.url(targetUrl);
            request = builder.build();
        }

        Response response;
        try {
            // request is the rewritten one here, so the counters below see the mapped host and its
            // IP.
            response = chain.proceed(request);
        } catch (Exception e) {
            TncManager errorManager = TncManager.getInstance();
            // Holding the manager lock keeps counter updates from concurrent OkHttp threads from
            // interleaving with each other or with the response path below.
            synchronized (errorManager) {
                // Nothing is counted when tncEnabled is false or no network is reported, so
                // failures while offline never lead to an update.
                if (request.url() != null && (errorManager.tncEnabled
                        && CrashUtils.isNetworkAvailable(errorManager.mContext))) {
                    URL errorUrl;
                    try {
                        errorUrl = request.url().url();
                    } catch (Exception e1) {
                        errorUrl = null;
                    }
                    if (errorUrl != null) {
                        String scheme = errorUrl.getProtocol();
                        String host = errorUrl.getHost();
                        String path = errorUrl.getPath();
                        // resolveHostIp does a blocking DNS lookup and returns an empty string on
                        // failure; unlike the response path, this path counts the failure even
                        // with that empty IP.
                        String ip = errorManager.resolveHostIp(request);
                        if ("http".equals(scheme) || "https".equals(scheme)) {
                            TncConfig config = errorManager.getConfig();
                            if (config != null) {
                                TncLogger.log("TNCManager", "onError, url matched: " + scheme + "://" + host + "#"
                                        + ip + "# " + errorManager.mErrorCount + "#" + errorManager.mErrorPaths.size()
                                        + "#" + errorManager.mErrorHosts.size() + " " + errorManager.mFailCount + "#"
                                        + errorManager.mFailPaths.size() + "#" + errorManager.mFailHosts.size());
                                // error count
                                errorManager.mErrorCount++;
                                // These maps act as sets: only their sizes, the numbers of
                                // distinct paths and IPs, are compared.
                                errorManager.mErrorPaths.put(path, 0);
                                errorManager.mErrorHosts.put(ip, 0);
                                // All three thresholds must hold. With the defaults 10, 1 and 1,
                                // the tenth exception schedules a non-forced update and clears
                                // both error and fail state, even if every failure hit one path on
                                // one IP.
                                if (errorManager.mErrorCount >= config.reqTimeout
                                        && errorManager.mErrorPaths.size() >= config.reqRetry
                                        && errorManager.mErrorHosts.size() >= config.reqMaxRetry) {
                                    TncLogger.log("TNCManager", "onError, url doUpate: " + scheme + "://" + host
                                            + "#" + ip);
                                    errorManager.scheduleUpdate(false, 0L);
                                    errorManager.resetControlState();
                                }
                                // Host State
                                errorManager.countHostFailure(host);
                            }
                        }
                    }
                }
            }
            // Once counted, the exception reaches the caller.
            throw e;
        }

        TncManager responseManager = TncManager.getInstance();
        // Uses the same lock as the error path, so success resets and failure counts never
        // interleave.
        synchronized (responseManager) {
            if (response != null && (responseManager.tncEnabled
                    && CrashUtils.isNetworkAvailable(responseManager.mContext))) {
                URL url = null;
                try {
                    url = request.url().url();
                } catch (Exception e) {
                }
                if (url != null) {
                    String scheme = url.getProtocol();
                    String host = url.getHost();
                    String path = url.getPath();
                    String ip = responseManager.resolveHostIp(request);
                    int code = response.code();
                    // Responses whose host IP can't be resolved are neither probed nor counted.
                    if (("http".equals(scheme) || "https".equals(scheme)) && !TextUtils.isEmpty(ip)) {
                        TncLogger.log("TNCManager", "onResponse, url: " + scheme + "://" + host + "#" + ip + "#"
                                + code);
                        TncConfig config = responseManager.getConfig();
                        // Probe
                        if (config != null && config.probeEnable) {
                            // handleTncProbe reads the tnc-cmd header and may schedule a forced
                            // update.
                            responseManager.handleTncProbe(response, host);
                        }
                        if (config != null) {
                            TncLogger.log("TNCManager", "onResponse, url matched: " + scheme + "://" + host + "#"
                                    + ip + "#" + code + " " + responseManager.mErrorCount + "#"
                                    + responseManager.mErrorPaths.size() + "#" + responseManager.mErrorHosts.size()
                                    + " " + responseManager.mFailCount + "#" + responseManager.mFailPaths.size()
                                    + "#" + responseManager.mFailHosts.size());
                            // A code of 0 or less is treated as neither success nor failure and
                            // changes no state.
                            if (code > 0) {
                                if (code >= 200 && code < 400) {
                                    // Any 2xx or 3xx response clears both error and fail counters,
                                    // so a threshold is reached only by failures with no such
                                    // success in between.
                                    if (responseManager.mErrorCount > 0 || responseManager.mFailCount > 0) {
                                        responseManager.resetControlState();
                                    }
                                    // A success to a mapped target host sets its failure count
                                    // back to 0, so the interceptor can use that mapping again.
                                    if (!TextUtils.isEmpty(host) && responseManager.hostFailCount.containsKey(host)) {
                                        responseManager.hostFailCount.put(host, 0);
                                    }
                                } else {
                                    // codes outside 100..999 and codes in httpBlack are not counted
                                    boolean ignored;
                                    // httpBlack is matched by substring: with "502,503", a 502
                                    // response is ignored while a 500 is counted.
                                    if (code >= 100 && code < 1000) {
                                        TncConfig currentConfig = responseManager.getConfig();
                                        if (currentConfig == null || TextUtils.isEmpty(currentConfig.httpBlack)
                                                || !currentConfig.httpBlack.contains("" + code)) {
                                            ignored = false;
                                        } else {
                                            ignored = true;
                                        }
                                    } else {
                                        ignored = true;
                                    }
                                    if (!ignored) {
                                        responseManager.mFailCount++;
                                        responseManager.mFailPaths.put(path, 0);
                                        responseManager.mFailHosts.put(ip, 0);
                                        // This is the same three-way rule as for exceptions but
                                        // with the reqErr thresholds, so with the defaults ten
                                        // counted error codes and no 2xx or 3xx in between
                                        // schedule an update.
                                        if (responseManager.mFailCount >= config.reqErrTimeout
                                                && responseManager.mFailPaths.size() >= config.reqErrRetry
                                                && responseManager.mFailHosts.size() >= config.reqErrMaxRetry) {
                                            TncLogger.log("TNCManager", "onResponse, url doUpdate: " + scheme
                                                    + "://" + host + "#" + ip + "#" + code);
                                            responseManager.scheduleUpdate(false, 0L);
                                            responseManager.resetControlState();
                                        }
                                        // Host State
                                        responseManager.countHostFailure(host);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return response;
    }
}
