package app.download.adapter;

import app.download.sdk.downloader.core.ipc.IndexService;
import app.download.response.LongToIntConverter;

/**
 * Long 索引查询包装器
 *
 * 对外接口 (IndexService):
 *   - lookup(long) → 返回 int 值
 *
 * 内部接口 (LongToIntConverter):
 *   - convert(long) → 返回 int 值
 */
public final class LongIndexWrapper extends IndexService.Stub {
    public final LongToIntConverter delegate;

    public LongIndexWrapper(LongToIntConverter delegate) {
        this.delegate = delegate;
    }

    @Override
    public int lookup(long key) {
        // Direct pass-through with no fallback; whatever the delegate returns or throws goes
        // straight back to the caller.
        return delegate.convert(key);
    }
}
