/*
 * An event holding one int code, which only the constructor sets.
 */
package com.dordeza.spark.event;

/**
 * The phone's Bluetooth adapter changed state; state is a BleState code.
 */
public class BleStateEvent {
    private int state;

    public BleStateEvent(int state) {
        this.state = state;
    }
}
