/*
 * Call wrapper that passes each operation to a replaceable delegate. When the delegate is null,
 * the queries return null or false, and enqueue and cancel do nothing.
 */
package app.net.internal.model;

import java.io.IOException;

import okio.Timeout;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class ForwardingCall implements Call {
    /**
     * The delegate is public and can be swapped or set to null at any time; every method reads it
     * again when it is called.
     */
    public Call delegate;

    public ForwardingCall(Call delegate) {
        this.delegate = delegate;
    }

    @Override
    public Request request() {
        return delegate != null ? delegate.request() : null;
    }

    @Override
    public Response execute() throws IOException {
        return delegate != null ? delegate.execute() : null;
    }

    @Override
    public void enqueue(Callback callback) {
        if (delegate != null) {
            // With a null delegate the callback is silently dropped, so neither of its methods is
            // ever invoked.
            delegate.enqueue(callback);
        }
    }

    @Override
    public void cancel() {
        if (delegate != null) {
            delegate.cancel();
        }
    }

    @Override
    public boolean isExecuted() {
        // With no delegate, the call reports that it is neither executed nor canceled.
        return delegate != null && delegate.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return delegate != null && delegate.isCanceled();
    }

    @Override
    public Timeout timeout() {
        return delegate != null ? delegate.timeout() : null;
    }

    @Override
    public Call clone() {
        // The clone belongs to the delegate and is not wrapped, so it does not follow later
        // changes to the delegate.
        return delegate != null ? delegate.clone() : null;
    }
}
