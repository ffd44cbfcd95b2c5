/*
 * Holds packages received before streaming begins, in arrival order; getPackages exposes the live
 * list, and clear empties it.
 */
package com.garsalia.ble.receive;

import java.util.ArrayList;

/**
 * description：数据包缓冲区
 */
public class DataPackageBuffer {

    private final ArrayList<byte[]> packages = new ArrayList<>();

    public ArrayList<byte[]> getPackages() {
        return packages;
    }

    public void addPackage(byte[] data) {
        packages.add(data);
    }

    public void clear() {
        packages.clear();
    }
}
