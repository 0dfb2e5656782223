/*
 * Parcelable media record holding a name, location, size, type and an optional bitmap, so it can
 * be passed between Android components. StoreDao builds these from rows of the image table.
 */
package com.talsaza.utils;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    private String name;
    private String location;
    private long size;
    private int type;
    /**
     * Null unless a caller sets it; written and read as a nested Parcelable.
     */
    public Bitmap bitmap;

    /**
     * Uses empty strings and zero size and type.
     */
    public Image() {
        this("", "", 0, 0);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other corrupts every field after the change.
     */
    protected Image(Parcel in) {
        name = in.readString();
        location = in.readString();
        size = in.readLong();
        type = in.readInt();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * The platform needs this field to rebuild instances from a Parcel; both callbacks just
     * delegate to the helper methods below.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return parseImage(in);
        }

        @Override
        public Image[] newArray(int size) {
            return newImageArray(size);
        }

        public Image parseImage(Parcel in) {
            return new Image(in);
        }

        public Image[] newImageArray(int size) {
            return new Image[size];
        }
    };

    public Image(String name, String location, long size, int type) {
        setName(name);
        setLocation(location);
        setSize(size);
        setType(type);
        bitmap = null;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(location);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeParcelable(bitmap, flags);
    }
}
