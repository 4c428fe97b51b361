/*
 * Sends debug log lines to the Logger held by ShareManager. A line is dropped unless that logger
 * exists and reports debug mode.
 */
package com.velreren.share.debug;

import com.velreren.share.service.Logger;
import com.velreren.share.service.ShareManager;

public class DebugLog {

    public static void log(String tag,String msg){
        if(!isDebugEnabled()){
            return;
        }

        Logger logger = ShareManager.getInstance().getLogger();
        if(logger!=null){
            logger.log(tag,msg);
        }
    }


    /**
     * Returns false before ShareManager.init has stored a config, because getLogger is null until
     * then.
     */
    public static boolean isDebugEnabled() {
        Logger logger = ShareManager.getInstance().getLogger();
        if (logger == null) {
            return false;
        }
        return logger.isDebug();
    }
}
