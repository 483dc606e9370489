/*
 * Response wrapper whose inner Data holds pm25, temperature, weather, quality and weather_pic, all
 * as strings.
 */
package com.zenvalia.app.entity;

public class WeatherEntity {

    public String code;
    public String msg;
    public Data data;
    public class Data{
        public String pm25;
        public String temperature;
        public String weather;
        public String quality;
        public String weather_pic;
    }
}
