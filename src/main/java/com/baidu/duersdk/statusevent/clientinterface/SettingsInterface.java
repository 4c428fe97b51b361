/*
 * Declares an empty interface that does not extend CommonBotInterface, so it carries no methods at
 * all.
 */
package com.baidu.duersdk.statusevent.clientinterface;

public interface SettingsInterface {

}
