/*
 * Holds the values of one fetched TNC config, read through TncManager.getConfig: the host mapping,
 * the probe switch, the thresholds that HostMappingInterceptor compares its counters against, and
 * the update timing that TncManager uses.
 */
package network.tnc;

import app.util.text.StringFormatHelper;

import java.util.Map;

public class TncConfig {
    public boolean localEnable = false; // 默认关闭
    public boolean probeEnable = true; // 默认打开
    public Map<String, Integer> hostFilter = null;
    public Map<String, String> hostMap = null;
    /**
     * The minimum exception count, distinct path count and distinct IP count that together
     * schedule an update.
     */
    public int reqTimeout = 10;
    public int reqRetry = 1;
    public int reqMaxRetry = 1;
    /**
     * The same three minimums, applied to counted HTTP error codes.
     */
    public int reqErrTimeout = 10;
    public int reqErrRetry = 1;
    public int reqErrMaxRetry = 1;
    /**
     * Minimum gap between non-forced updates.
     */
    public int updateInterval = 15 * 60; // 单位: s
    /**
     * Exclusive upper bound of the random delay before a probe-triggered update; 0 or less means
     * no delay.
     */
    public int updateRandom = 2 * 60; // 单位: s
    /**
     * Codes whose decimal text appears anywhere in this string are not counted; null or empty
     * counts every non-2xx/3xx code from 100 to 999.
     */
    public String httpBlack = null;

    @Override
    public String toString() {
        StringBuilder sb = StringFormatHelper.newBuilder(" localEnable: ")
                .append(localEnable).append(" probeEnable: ").append(probeEnable)
                .append(" hostFilter: ").append(hostFilter == null ? 0 : hostFilter.size())
                .append(" hostMap: ").append(hostMap == null ? 0 : hostMap.size())
                .append(" reqTo: ").append(reqTimeout).append("#").append(reqRetry).append("#").append(reqMaxRetry)
                .append(" reqErr: ").append(reqErrTimeout).append("#").append(reqErrRetry)
                .append("#").append(reqErrMaxRetry)
                .append(" updateInterval: ").append(updateInterval)
                .append(" updateRandom: ").append(updateRandom)
                .append(" httpBlack: ").append(httpBlack);
        return sb.toString();
    }
}
