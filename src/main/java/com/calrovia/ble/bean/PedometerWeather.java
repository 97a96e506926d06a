/*
 * Pairs an update time with a list of coming-day forecasts. updateTime is an int, so a second
 * count fits only up to Integer.MAX_VALUE, 2147483647; the forecast list is kept by reference.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * Weather pushed to a pedometer; updateTime is a UTC second count.
 */
public class PedometerWeather {
    private int updateTime;
    private List<PedometerWeatherFuture> weatherFutures;

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public List<PedometerWeatherFuture> getWeatherFutures() {
        return weatherFutures;
    }

    public void setWeatherFutures(List<PedometerWeatherFuture> weatherFutures) {
        this.weatherFutures = weatherFutures;
    }
}
