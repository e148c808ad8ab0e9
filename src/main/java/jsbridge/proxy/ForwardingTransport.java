package jsbridge.proxy;

import java.util.Map;

import app.device.info.m1;

/**
 * Delegates all m1.a methods to a delegate instance.
 */
public final class ForwardingTransport implements m1.a {
    /**
     * Public and non-final, so the target can be swapped at any time; each call goes to whichever
     * instance is set when it runs.
     */
    public m1.a delegate;

    public ForwardingTransport(m1.a delegate) {
        this.delegate = delegate;
    }

    @Override
    public Map<String, String> OooO00o(String methodName, byte[] params) {
        return delegate.OooO00o(methodName, params);
    }

    @Override
    public void OooO0O0(String event) {
        delegate.OooO0O0(event);
    }

    @Override
    public void OooO0OO(String message) {
        delegate.OooO0OO(message);
    }

    @Override
    public String OooO0Oo() {
        return delegate.OooO0Oo();
    }
}
