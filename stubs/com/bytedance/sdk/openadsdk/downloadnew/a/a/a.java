// Stand-in for the Pangle ad SDK's downloader (see TTAdSdk), the type of
// DownloadGlobals.downloader; no member is called.
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

public class a {
}
