package com.torlario.mobile.storage;

/**
 * Names shared by the provider, its database helper and LocalStorage; AUTHORITY is a suffix
 * appended to the app's package name.
 */
public class DBConstants {
    public static final String AUTHORITY = ".fox.provider.content";
    public static final String DATABASE_NAME = "fox_storage.db";
    public static final String TABLE_NAME = "context";
    public static final int DATABASE_VERSION = 1;
}
