package app.gallery.picker.common.model;

/**
 * One picture on the device, by file path; the camera tile holds a Photo with no path.
 */
public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
