/*
 * Width and height pair with value equality; toString gives e.g. "640x480", and hashCode for 2x3
 * is 65537*2+1+3 = 131078, so equal sizes hash equally.
 */
package com.qualerex.cloudroomvideosdk.model;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return width + "x" + height;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Size) {
            Size tmp = (Size) obj;
            if (width == tmp.width && height == tmp.height)
                return true;
        }

        return false;
    }

    public int hashCode() {
        int result = 65537 * width + 1 + height;

        return result;
    }
}
