/*
 * Returns details() from the Collector that Collector.get yields for the SDK context, ignoring all
 * handler arguments.
 */
package app.device.info;

public final class DetailsTask extends Bridge.Handler {
    @Override
    public Object handle(int classIdx, long objectHandle, String msgName, Object payload) {
        Collector collector = Collector.get(SdkEnv.instance.context);
        return collector.details();
    }
}
