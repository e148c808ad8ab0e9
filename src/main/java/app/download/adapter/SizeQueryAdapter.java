package app.download.adapter;

import android.os.RemoteException;

import app.download.sdk.downloader.core.ipc.IndexService;
import app.download.response.LongToIntConverter;

/**
 * Long 转 Int 查询适配器 - 将 IndexService 适配到 LongToIntConverter
 *
 * 职责：
 * 1. 将内部的 LongToIntConverter.convert() 调用转发到 IndexService.lookup()
 * 2. 异常处理：RemoteException → 返回 0
 *
 */
public final class SizeQueryAdapter implements LongToIntConverter {
    public final IndexService delegate;

    public SizeQueryAdapter(IndexService delegate) {
        this.delegate = delegate;
    }

    @Override
    public int convert(long input) {
        try {
            // A remote failure yields 0, which callers cannot tell apart from a real result of 0.
            return this.delegate.lookup(input);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
