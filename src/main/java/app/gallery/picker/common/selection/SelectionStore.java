package app.gallery.picker.common.selection;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths checked in multi-select mode, in the order they were checked. Kept between pickers unless
 * the config turns rememberSelected off.
 */
public final class SelectionStore {
    public static final List<String> selectedPaths = new ArrayList<>();
}
