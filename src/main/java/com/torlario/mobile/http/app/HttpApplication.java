/*
 * Declares a static onCreate hook whose body is empty.
 */
package com.torlario.mobile.http.app;

public class HttpApplication {


    public static void onCreate() {
    }
}
