/*
 * Implements the reporter callback by passing each call and its arguments straight to a
 * replaceable delegate and returning its result unchanged.
 */
package jsbridge.proxy;

import java.util.Map;

import app.device.info.Reporter;

/**
 * Delegates all Reporter.ReporterCallback methods to a delegate instance.
 */
public final class ForwardingTransport implements Reporter.ReporterCallback {
    /**
     * Public and mutable, so the target can be swapped after construction; a null delegate makes
     * every call fail.
     */
    public Reporter.ReporterCallback delegate;

    public ForwardingTransport(Reporter.ReporterCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public Map<String, String> parseResponse(String msgId, byte[] result) {
        return delegate.parseResponse(msgId, result);
    }

    @Override
    public void reportEvent(String event) {
        delegate.reportEvent(event);
    }

    @Override
    public void setToken(String token) {
        delegate.setToken(token);
    }

    @Override
    public String getStoredId() {
        return delegate.getStoredId();
    }
}
