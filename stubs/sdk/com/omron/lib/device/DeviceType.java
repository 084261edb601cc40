/*
 * Stand-in for the Omron blood pressure monitor SDK (com.omron.lib), not served by any package
 * registry: the supported monitor models. A monitor's advertised name starts with its prefix.
 */
package com.omron.lib.device;

public enum DeviceType {
    U32J("U32J");

    private final String prefix;

    DeviceType(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
