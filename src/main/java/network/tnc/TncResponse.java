package network.tnc;

/**
 * The config server's answer, as JSON: {"config": {TncConfig's fields}}.
 */
public class TncResponse {
    public TncConfig config;
}
