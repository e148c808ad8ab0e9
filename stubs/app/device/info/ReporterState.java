// Stand-in for the device-info native library's reporter state, which can't be had: the token
// last set.
package app.device.info;

public final class ReporterState {
    public String token;
}
