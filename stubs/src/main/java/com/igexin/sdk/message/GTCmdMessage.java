/* Stand-in for the Getui command result (the Getui client is not served). */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
