/*
 * Marker interface with no methods, so it declares no contract of its own.
 */
package com.dordeza.lib_base_command.pay;

public interface PayObserver {
}
