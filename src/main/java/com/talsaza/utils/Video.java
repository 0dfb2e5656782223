/*
 * Plain record for a video entry, built by StoreDao from rows of the video table. The no-argument
 * form uses empty strings and zeros, and only name and location have getters.
 */
package com.talsaza.utils;

public class Video {
    private String name;
    private String location;
    private long size;
    private int type;

    public Video() {
        this("", "", 0, 0);
    }

    public Video(String name, String location, long size, int type) {
        setName(name);
        setLocation(location);
        setSize(size);
        setType(type);
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
