package com.obrivel.activites;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Build-generated permission name based on the package name. Hand edits here are overwritten.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.obrivel.activites.permission.C2D_MESSAGE";
    }
}
