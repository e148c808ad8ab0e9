/*
 * Holds an immutable HTTP header name and value that can travel through a Parcel. Ordering
 * compares names only, while equals and hashCode use both name and value. As a result, two headers
 * with the same name but different values compare as 0 yet are not equal.
 */
package com.ss.android.socialbase.downloader.model;

import app.util.text.StringFormatHelper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HttpHeader implements Parcelable, Comparable {

    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public int compareTo(Object o) {
        // Any object that is not an HttpHeader sorts before this one. Equal names, including two
        // null names, give 0.
        if (!(o instanceof HttpHeader)) {
            return 1;
        }

        HttpHeader tmp = (HttpHeader) o;
        if (TextUtils.equals(name, tmp.name)) {
            return 0;
        }

        // A null name sorts before any non-null name.
        if (name == null) {
            return -1;
        }
        if (tmp.name == null) {
            return 1;
        }

        // The String comparison result is reduced to its sign, so callers only ever see -1, 0 or
        // 1.
        int tmpValue = name.compareTo(tmp.name);
        if (tmpValue > 0) {
            tmpValue = 1;
        } else if (tmpValue < 0) {
            tmpValue = -1;
        }

        return tmpValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HttpHeader that = (HttpHeader) o;

        return TextUtils.equals(name, that.name) && TextUtils.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = StringFormatHelper.newBuilder("HttpHeader{name='");
        StringFormatHelper.appendWithChar(sb, name, '\'', ", value='");
        return sb.append(value).append('\'').append('}').toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name is written before value, and the Parcel constructor reads them back in that same
        // order.
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public HttpHeader(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Creator<HttpHeader> CREATOR = new Creator<HttpHeader>() {
        @Override
        public HttpHeader createFromParcel(Parcel source) {
            return new HttpHeader(source);
        }

        @Override
        public HttpHeader[] newArray(int size) {
            return new HttpHeader[size];
        }
    };
}
