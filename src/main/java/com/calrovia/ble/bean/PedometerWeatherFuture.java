/*
 * Holds one day's forecast: a WeatherState and three ints.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.WeatherState;

/**
 * Weather of one coming day.
 */
public class PedometerWeatherFuture {
    private WeatherState weatherState;
    /**
     * The two temperatures are separate ints with no order enforced, so this class does not fix
     * which one is higher; negative values are allowed.
     */
    private int temperature1;
    private int temperature2;
    /**
     * aqi is a plain int with no range check and defaults to zero.
     */
    private int aqi;

    public WeatherState getWeatherState() {
        return weatherState;
    }

    public void setWeatherState(WeatherState weatherState) {
        this.weatherState = weatherState;
    }

    public int getTemperature1() {
        return temperature1;
    }

    public void setTemperature1(int temperature1) {
        this.temperature1 = temperature1;
    }

    public int getTemperature2() {
        return temperature2;
    }

    public void setTemperature2(int temperature2) {
        this.temperature2 = temperature2;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }
}
