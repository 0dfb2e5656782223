/*
 * Plain record for a music entry, built by StoreDao from rows of the music table; only name and
 * location have getters.
 */
package com.talsaza.utils;

public class Music {
    private String name;
    private String location;
    private long size;
    private int type;
    /**
     * Package-private and false by default; set through setSelected and never read from or written
     * to the table.
     */
    boolean selected;

    public Music() {
        this("", "", 0, 0);
    }

    public Music(String name, String location, long size, int type) {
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
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
