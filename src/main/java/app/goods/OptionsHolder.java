package app.goods;

import java.util.ArrayList;

import app.main.model.GoodsItem;

/**
 * Mutable int holder. Callback declares no methods, so it serves only as a type; the goods search
 * reports through GoodsListCallback.
 */
public class OptionsHolder {
    public int value;

    public interface Callback {
    }

    /**
     * Receives the outcome of a goods search: the list, or the error text.
     */
    public interface GoodsListCallback {
        void onGoodsList(ArrayList<GoodsItem> list);

        void onObserverError(String message);
    }
}
