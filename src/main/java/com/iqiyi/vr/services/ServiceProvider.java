/*
 * Lazily creates one process-wide instance through a synchronized getInstance. Its three getters
 * each return the same StatisticsReporter singleton, so callers may use any of them.
 */
package com.iqiyi.vr.services;

public class ServiceProvider {

    private static ServiceProvider instance;

    public static synchronized ServiceProvider getInstance() {
        if (instance == null) {
            instance = new ServiceProvider();
        }

        return instance;
    }

    private ServiceProvider() {
    }


    public StatisticsReporter getReporter() {
        return StatisticsReporter.getInstance();
    }

    public StatisticsReporter getStatistics() {
        return getReporter();
    }

    public StatisticsReporter getStatService() {
        return getReporter();
    }

}
