package app.goods;

import java.util.ArrayList;

import app.main.model.ProjectInfo;

/**
 * Mutable int holder. Callback declares no methods, so it serves only as a type; the goods search
 * reports through Callback2.
 */
public class OptionsHolder {
    public int value;

    public interface Callback {
    }

    /**
     * Receives the outcome of a goods search: the list, or the error text.
     */
    public interface Callback2 {
        void onGoodsList(ArrayList<ProjectInfo> list);

        void onObserverError(String message);
    }
}
