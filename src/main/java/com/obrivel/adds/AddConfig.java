/*
 * Holds one compile-time switch; the private constructor prevents instances.
 */
package com.obrivel.adds;

public class AddConfig {

    public static final boolean USE_ADDS = false;

    private AddConfig() {
    }
}
