package org.velreren.android.pingback.internal.db;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * A data source for {@link Pingback}
 */
public interface PingbackDataSource {

    /**
     * 写库
     *
     * @param pingback 待写入的 Pingback 数据
     */
    long insert(final Pingback pingback);

    /**
     * 批量写库
     *
     * @param pingbacks 待写入的 Pingback 集合
     */
    int insertAll(final List<Pingback> pingbacks);

    /**
     * 删除已发送的数据
     *
     * @param sent 已发送且需要删除的 Pingback 数据
     */
    int delete(final List<Pingback> sent);

    /**
     * 获取所有已到期的待发送 Pingback
     *
     * @param currentTime 延迟目标时间
     */
    List<Pingback> getDelayedPingbacks(final long currentTime);

    /**
     * 获取所有给定类型的 Pingback
     *
     * @param policy   Pingback 的类型 {@link org.velreren.android.pingback.SendPolicy}
     * @param maxCount 限制数目
     */
    List<Pingback> getPingbacks(final int policy, final int maxCount);

    /**
     * 获取目标时间不晚于指定时间点的给定类型的 Pingback。
     *
     * @param policy      Pingback 的类型 {@link org.velreren.android.pingback.SendPolicy}
     * @param maxCount    限制数目
     * @param currentTime 指定时间点
     */
    List<Pingback> getPingbacksBefore(final int policy, final int maxCount, final long currentTime);

    /**
     * 根据 Pingback 项的类型统计数目
     *
     * @param policy Pingback 的类型 {@link org.velreren.android.pingback.SendPolicy}
     */
    int countByType(int policy);
}
