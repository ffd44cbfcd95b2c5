/*
 * Static nested event classes. HomeKeyEvent carries a boolean, while NetworkChangedEvent carries
 * nothing, so its receivers read NetworkStateManager for the state.
 */
package com.dordeza.spark.event;

public class Events {

    /**
     * The user pressed the home key.
     */
    public static class HomeKeyEvent {
        private boolean value;

        public HomeKeyEvent(boolean value) {
            this.value = value;
        }
    }

    /**
     * The connectivity of the phone changed; NetworkStateManager holds the new state.
     */
    public static class NetworkChangedEvent {
    }
}
