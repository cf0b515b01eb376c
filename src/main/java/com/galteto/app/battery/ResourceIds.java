/*
 * Holds a fixed array of two integer resource ids.
 */
package com.galteto.app.battery;

public final class ResourceIds {

    public static final int[] resourceIds = new int[] { 2130903272,
            2130903287 };
}
