/*
 * Plain data holder for five string fields, with an empty constructor and one that sets all of
 * them.
 */
package app.licenses.model;

public class LicenseInfo {
    public String name, author, description, url, license;

    public LicenseInfo() {}

    public LicenseInfo(String name, String author, String description, String url, String license) {
        this.name = name;
        this.author = author;
        this.description = description;
        this.url = url;
        this.license = license;
    }
}
