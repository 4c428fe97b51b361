/*
 * Common abstract base for the status models, each of which supplies the getJson method required
 * by ModelInterface.
 */
package com.baidu.duersdk.statusevent.model.status;

import com.baidu.duersdk.statusevent.model.ModelInterface;

public abstract class BaseStatus implements ModelInterface {

}
