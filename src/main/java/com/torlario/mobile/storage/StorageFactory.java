/*
 * Eagerly created singleton holding one LocalStorage and one SessionStorage, so every caller
 * shares the same session map. Building it builds LocalStorage, which needs Platform's application
 * context.
 */
package com.torlario.mobile.storage;

public class StorageFactory {

    private static StorageFactory instance = new StorageFactory();

    private IStorage localStorage = new LocalStorage();

    private IStorage sessionStorage = new SessionStorage();

    public static StorageFactory getInstance() {
        return instance;
    }

    public IStorage getLocalStorage() {
        return localStorage;
    }

    public IStorage getSessionStorage() {
        return sessionStorage;
    }
}
