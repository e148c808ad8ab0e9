/*
 * Turns a URL or file name into a lower-case type/subtype string, using a table read once from the
 * asset tt_mime_type.pro. getMimeType removes the query from http URLs, creates the shared
 * instance under a class lock, then tries shorter and shorter suffixes after each dot until one is
 * a key in the table. loadMimeTypes reads the non-empty asset lines, joins lines that end in a
 * backslash, and passes each logical line to parseLine. parseLine accepts either key=value lines
 * with type= and exts=, or whitespace-separated lines whose first word is the type. For each
 * extension, the first mapping read is kept.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps file extensions to MIME types read from an asset table. One shared instance is built lazily
 * and keeps the application context of the first call's context.
 */
public class MimeTypeMapper {

    /**
     * Volatile so the double-checked creation in getMimeType publishes a fully built instance.
     */
    public static volatile MimeTypeMapper instance;

    /**
     * Volatile because loadMimeTypes reads it outside the lock before deciding whether to load.
     */
    public volatile boolean loaded = false;
    /**
     * Stays null until a load runs with a context. Lookups use HashMap keys exactly as written in
     * the asset, so they are case-sensitive.
     */
    public Map<String, String> mimeTypes;
    /**
     * Set only by the constructor. When it is null, loading is skipped and every getMimeType call
     * returns null.
     */
    public Context appContext;

    /**
     * A null context leaves this mapper without a table, and because the first instance is kept,
     * later calls with a context do not load one.
     */
    public MimeTypeMapper(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
            loadMimeTypes();
        }
    }

    public static String getMimeType(Context context, String url) {
        try {
            if (url != null && url.startsWith("http") && url.contains("?")) {
                url = url.split("\\?")[0];
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
            }
        } catch (Throwable t) {
        }

        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (MimeTypeMapper.class) {
                if (instance == null) {
                    instance = new MimeTypeMapper(context);
                }
            }
        }

        String extension = "";
        if (!TextUtils.isEmpty(url)) {
            extension = extractExtension(url);
        }

        String mimeType = null;
        if (!extension.isEmpty()) {
            // Cheap after the first successful load, because the loaded flag short-circuits it.
            instance.loadMimeTypes();
            final Map<String, String> types = instance.mimeTypes;
            if (types != null && !types.isEmpty()) {
                // Drop leading dot-separated parts until a known extension matches
                do {
                    // The loop ends on a match, or when no dot remains (or the dot is the last
                    // character), because extractExtension then returns "".
                    mimeType = instance.mimeTypes.get(extension);
                    if (mimeType == null) {
                        extension = extractExtension(extension);
                    }
                } while (mimeType == null && !extension.isEmpty());
            }
        }

        // The table value is normalized. For example, "Text/HTML; charset=utf-8" has slashIdx 4
        // and semicolonIdx 9, giving type "text" and subtype "HTML" → "html", so the result is
        // "text/html". A value with no slash, or with an invalid type or subtype, yields null.
        if (!TextUtils.isEmpty(mimeType)) {
            int slashIdx = mimeType.indexOf('/');
            int semicolonIdx = mimeType.indexOf(';');
            if (slashIdx >= 0) {
                String type = mimeType.substring(0, slashIdx).trim().toLowerCase(Locale.ENGLISH);
                if (isValidToken(type)) {
                    String subtype;
                    int slashLength = slashIdx + 1;
                    subtype = semicolonIdx < 0 ? mimeType.substring(slashLength) : mimeType.substring(slashLength, semicolonIdx);
                    subtype = subtype.trim().toLowerCase(Locale.ENGLISH);
                    if (isValidToken(subtype)) {
                        return new StringBuilder(type.length() + subtype.length() + 1).append(type).append('/').append(subtype).toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rejects empty strings, spaces and control characters, non-ASCII characters, and any
     * separator character listed in the string below.
     */
    public static boolean isValidToken(String s) {
        int len = s.length();
        if (len == 0) return false;
        char c;
        for (int i = 0; i < len; ++i) {
            c = s.charAt(i);
            if (c <= 0x20 || c >= 0x7f || "()<>@,;:/[]?=\\\"".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the text after the first dot, so "a.b.c" gives "b.c". It returns "" for null, empty,
     * no dot, or a dot as the last character.
     */
    public static String extractExtension(String str) {
        if (str == null || str.isEmpty()) return "";
        int idx = str.indexOf('.');
        if (idx >= 0 && idx < str.length() - 1) {
            return str.substring(idx + 1);
        }
        return "";
    }

    /**
     * Double-checked under this object's lock. A failed asset read still sets loaded, which leaves
     * an empty table with no retry.
     */
    public final void loadMimeTypes() {
        if (appContext == null) {
            return;
        }
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    final List<String> lines = AccessController.doPrivileged(new PrivilegedAction<List<String>>() {
                        @Override
                        public List<String> run() {
                            List<String> lines = null;
                            InputStream is = null;
                            BufferedReader br = null;
                            try {
                                lines = new ArrayList<String>();
                                is = appContext.getAssets().open("tt_mime_type.pro");
                                br = new BufferedReader(new InputStreamReader(is));
                                String line;
                                while ((line = br.readLine()) != null) {
                                    if (!TextUtils.isEmpty(line)) {
                                        lines.add(line);
                                    }
                                }
                            } catch (Throwable t) {
                                // Any failure, including one partway through, throws away the
                                // lines already read.
                                lines = Collections.emptyList();
                            } finally {
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                } catch (Throwable t1) {
                                    // closing the stream failed.
                                }
                                try {
                                    if (br != null) {
                                        br.close();
                                    }
                                } catch (Throwable t2) {
                                    // closing the stream failed.
                                }

                            }
                            return lines;
                        }
                    });

                    // Continuation example: the lines "a \" and "b" become "a b". A backslash on
                    // the last line still gets parsed by the check after the loop.
                    mimeTypes = new HashMap<String, String>(lines.size());
                    String mimeLine = "";
                    for (String line : lines) {
                        mimeLine += line;// multi line with backslash support
                        if (mimeLine.endsWith("\\")) {
                            mimeLine = mimeLine.substring(0, mimeLine.length()-1);
                        } else {
                            parseLine(mimeLine);
                            mimeLine = "";
                        }
                    }
                    if (!mimeLine.isEmpty()) {
                        parseLine(mimeLine);
                    }
                    loaded = true;
                }
            }
        }
    }

    /**
     * Null or empty extensions or types are ignored, and an extension already present keeps its
     * first type. This needs mimeTypes to be non-null, so it is only called during loading.
     */
    public final void putMimeType(String extension, String mimeType) {
        if (extension == null || extension.isEmpty()) return;
        if (mimeType == null || mimeType.isEmpty()) return;
        if (mimeTypes.containsKey(extension)) return;
        mimeTypes.put(extension, mimeType);
    }

    /**
     * Whole-line comments start with '#'. Trailing comments, together with the whitespace before
     * them, are removed at the next step.
     */
    public final void parseLine(String line) {
        line = line.trim();
        if (line.isEmpty()) return;
        if (line.charAt(0) == '#') return;
        line = line.replaceAll("\\s*#.*", "");
        // An '=' after the first character selects the key=value form. For example,
        // "type=text/plain exts=txt,text" maps both "txt" and "text" to "text/plain". Quoted
        // values lose their quotes, and extensions are split on blanks or punctuation.
        if (line.indexOf('=') > 0) {
            Pattern typePattern = Pattern.compile("\\btype=(\"\\p{Graph}+?/\\p{Graph}+?\"|\\p{Graph}+/\\p{Graph}+\\b)");
            Matcher typeMatcher = typePattern.matcher(line);
            if (typeMatcher.find()) {
                String mimeType = typeMatcher.group().substring(5);
                if (mimeType.charAt(0) == '"') {
                    int mimeLen = mimeType.length();
                    mimeType = mimeType.substring(1, mimeLen - 1);
                }

                Pattern extPattern = Pattern.compile("\\bexts=(\"[\\p{Graph}|\\p{Blank}]+?\"|\\p{Graph}+\\b)");
                Matcher extMatcher = extPattern.matcher(line);
                if (extMatcher.find()) {
                    String exts = extMatcher.group().substring(5);
                    if (exts.charAt(0) == '"') {
                        int extLen = exts.length();
                        exts = exts.substring(1, extLen - 1);
                    }
                    String[] extArray = exts.split("[\\p{Blank}|\\p{Punct}]+");
                    for (String extension : extArray) {
                        this.putMimeType(extension, mimeType);
                    }
                }
            }
        } else {
            // Whitespace form: "image/png png PNG" maps both "png" and "PNG" to "image/png".
            String[] typeArray = line.split("\\s+");
            for (int index = 1; index < typeArray.length; index++) {
                this.putMimeType(typeArray[index], typeArray[0]);
            }
        }
    }

}
