// Stand-in for the device-info native library's data-source marker, which can't be had; ChannelCloser
// implements it.
package app.device.info;

public interface DataSource {
}
