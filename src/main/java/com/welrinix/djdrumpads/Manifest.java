package com.welrinix.djdrumpads;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the package name. Change the manifest instead of this file.
         */
        public static final String C2D_MESSAGE="com.welrinix.djdrumpads.permission.C2D_MESSAGE";
    }
}
