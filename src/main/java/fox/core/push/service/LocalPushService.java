/*
 * Empty subclass of the push SDK's PushService, giving the app its own service class to declare.
 */
package fox.core.push.service;

import com.igexin.sdk.PushService;

public class LocalPushService extends PushService{
}
