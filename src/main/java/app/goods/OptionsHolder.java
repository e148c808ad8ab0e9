package app.goods;

/**
 * Mutable int holder. Callback declares no methods, so it serves only as a type.
 */
public class OptionsHolder {
    public int value;

    public interface Callback {
    }
}
