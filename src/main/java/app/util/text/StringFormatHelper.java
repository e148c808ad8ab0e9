/*
 * Static helpers that build text by string concatenation or StringBuilder appends, turn dimension
 * values into pixels using a view's display metrics, and compare a ROM name. The class keeps no
 * state of its own. The builder-taking methods append to the caller's StringBuilder, so whatever
 * the builder already held stays in front of the new text.
 */
package app.util.text;

import android.content.res.TypedArray;
import android.net.Uri;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.RomUtils;
import com.hjq.widget.layout.SettingBar;
import com.king.zxing.ViewfinderView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class StringFormatHelper {
    public static String joinWithType(String value, Type type) {
        // Concatenation calls the type's toString, so a Class gives text such as "class
        // java.lang.String", and a null type gives "null".
        return value + type;
    }

    public static float scaleOffset(float value, float min, float scale, float offset) {
        // Example: value 5, min 2, scale 3, offset 1 gives (3 * 3) + 1 = 10.
        return ((value - min) * scale) + offset;
    }

    public static float toPixels(SettingBar view, int unitType, float value) {
        // unitType is a TypedValue unit constant; 8 in dip units at density 2.0 gives 16 pixels.
        return TypedValue.applyDimension(unitType, value, view.getResources().getDisplayMetrics());
    }

    public static String concatLong(String value, long value2) {
        return value + value2;
    }

    public static String concatUri(String value, Uri uri) {
        return value + uri;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatFragment(String value, Fragment fragment, String suffix) {
        return value + fragment + suffix;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The returned string is the builder's whole content, not only the two values just appended.
     */
    public static String appendIntAndString(StringBuilder builder, int value, String value2) {
        builder.append(value);
        builder.append(value2);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    /**
     * The parser's position description (its location in the XML input) goes in ahead of value.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String value) {
        builder.append(parser.getPositionDescription());
        builder.append(value);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static float getDimensionOrDefault(ViewfinderView view, int unitType, float value, TypedArray array, int index) {
        // The attribute at index wins when it is set; otherwise the converted value is the
        // default. That default is computed either way.
        return array.getDimension(index, TypedValue.applyDimension(unitType, value, view.getResources().getDisplayMetrics()));
    }

    public static StringBuilder buildString(String prefix, int number, String suffix) {
        // Returns the builder rather than a String, so callers can keep appending.
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static StringBuilder buildStringLong(String prefix, long number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static StringBuilder buildStringThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder buildStringTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static void formatThrowable(String prefix, Throwable throwable) {
    }

    public static void formatException(String prefix, Exception exception) {
    }

    /**
     * Returns nothing; the caller reads the result from its own builder.
     */
    public static void appendWithChar(StringBuilder builder, String a, char c, String b) {
        builder.append(a);
        builder.append(c);
        builder.append(b);
    }

    public static void appendFour(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    public static boolean isRomName(String romName) {
        // equals is called on romName, so it must be non-null. The match is exact and
        // case-sensitive against the name RomUtils reports.
        return romName.equals(RomUtils.getRomInfo().getName());
    }

    public static String concatInt(String prefix, int number) {
        return prefix + number;
    }

    public static String appendSimpleNames(Class cls, StringBuilder builder, String a, String b) {
        // The simple name goes in twice. With class Foo, a "(" and b ")", this appends "Foo(Foo)".
        builder.append(cls.getSimpleName());
        builder.append(a);
        builder.append(cls.getSimpleName());
        builder.append(b);
        return builder.toString();
    }

    public static String concatIntString(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }

    public static String concatTwoInts(String prefix, int number, String middle, int number2) {
        // Evaluation is left to right starting from a String, so the ints are never summed: "a",
        // 1, "b", 2 gives "a1b2".
        return prefix + number + middle + number2;
    }
}
