package app.gallery.picker.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures: its name, the cover shown in the folder list, and its pictures.
 */
public class PhotoFolder {
    public String name;
    public Photo cover;
    public List<Photo> images = new ArrayList<>();

    public PhotoFolder(String name, Photo cover) {
        this.name = name;
        this.cover = cover;
    }
}
