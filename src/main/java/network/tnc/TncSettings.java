package network.tnc;

/**
 * The type of TncManager.mSettings; the code calls none of its members.
 */
public class TncSettings {
}
