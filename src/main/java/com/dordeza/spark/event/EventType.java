/*
 * Holds event classes as static nested types, so each is created without an EventType instance, as
 * new EventType.GpsChange(location).
 */
package com.dordeza.spark.event;

import android.location.Location;

public class EventType {

    /**
     * The GPS state changed; location is the last known one, null when none is known.
     */
    public static class GpsChange {
        private Location location;

        public GpsChange(Location location) {
            this.location = location;
        }
    }
}
