/*
 * Fans refresh events out from the layout to a header handler, a footer handler and any number of
 * extra handlers. Each event reaches at most one of header or footer. reset, onRefreshing and
 * onStateChanged choose by pull direction, while onComplete and showMessage choose by the frame's
 * status. Every extra handler then gets the event in insertion order. All events are dropped while
 * ptrIndicator is null, that is, before bind. The completed flag lets showMessage forward only
 * once per cycle, until reset clears it.
 */
package org.velreren.basecore.widget.ptr.layout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.log.Logger;

public class PtrDispatcher extends PtrAbstractHandler {
    private RefreshIndicator headerHandler;
    private RefreshIndicator footerHandler;
    private List<RefreshIndicator> handlers;

    private boolean completed = false;

    /**
     * Children are bound to whatever ptrFrame and ptrIndicator hold at this moment and are not
     * rebound later, so the dispatcher's own bind must run before these setters and addHandler.
     */
    public void setHeaderHandler(RefreshIndicator indicator) {
        headerHandler = indicator;
        headerHandler.bind(ptrFrame, ptrIndicator);
    }

    /**
     * A null footer is accepted and simply turns off footer forwarding.
     */
    public void setFooterHandler(RefreshIndicator indicator) {
        footerHandler = indicator;
        if(footerHandler != null) {
            footerHandler.bind(ptrFrame, ptrIndicator);
        }
    }

    public void addHandler(RefreshIndicator indicator) {
        if(handlers == null) handlers = new ArrayList<>();
        handlers.add(indicator);
        indicator.bind(ptrFrame, ptrIndicator);
    }

    @Override
    public void reset() {
        if(ptrIndicator != null) {
            Logger.log("PtrAbstract_Holder", "onReset");
            completed = false;
            // Pulling down takes precedence. The footer is reached only when not pulling down and
            // either pulling up or the frame's pulling field is set.
            if(ptrIndicator.isPullingDown() && headerHandler != null) {
                headerHandler.reset();
            } else if((ptrIndicator.isPullingUp() || ptrFrame.pulling) && footerHandler != null) {
                footerHandler.reset();
            }
            if(handlers != null) {
                for(RefreshIndicator handler : handlers) {
                    handler.reset();
                }
            }
        }
    }

    @Override
    public void onRefreshing() {
        if(ptrIndicator != null) {
            Logger.log("PtrAbstract_Holder", "onPrepare");
            if(ptrIndicator.isPullingDown() && headerHandler != null) {
                headerHandler.onRefreshing();
            } else if((ptrIndicator.isPullingUp() || ptrFrame.pulling) && footerHandler != null) {
                footerHandler.onRefreshing();
            }
            if(handlers != null) {
                for(RefreshIndicator handler : handlers) {
                    handler.onRefreshing();
                }
            }
        }
    }

    @Override
    public void onComplete() {
        if(ptrIndicator != null) {
            Logger.log("PtrAbstract_Holder", "onBeginRefresh");
            if(ptrFrame.getStatus() == PullToRefreshLayout.Status.PTR_STATUS_REFRESHING && headerHandler != null) {
                headerHandler.onComplete();
            } else if(ptrFrame.getStatus() == PullToRefreshLayout.Status.PTR_STATUS_LOADING && footerHandler != null) {
                footerHandler.onComplete();
            }
            if(handlers != null) {
                for(RefreshIndicator handler : handlers) {
                    handler.onComplete();
                }
            }
        }
    }

    @Override
    public void showMessage(String msg, int delayMills) {
        // onMessage runs on every call, even a repeated one; only the forwarding below is guarded
        // by completed.
        super.showMessage(msg, delayMills);
        if(ptrIndicator != null && !completed) {
            Logger.log("PtrAbstract_Holder", "onComplete");
            completed = true;
            if(ptrFrame.getStatus() == PullToRefreshLayout.Status.PTR_STATUS_REFRESHING && headerHandler != null) {
                headerHandler.showMessage(msg, delayMills);
            } else if(ptrFrame.getStatus() == PullToRefreshLayout.Status.PTR_STATUS_LOADING && footerHandler != null) {
                footerHandler.showMessage(msg, delayMills);
            }
            if(handlers != null) {
                for(RefreshIndicator handler : handlers) {
                    handler.showMessage(msg, delayMills);
                }
            }
        }
    }

    @Override
    public void onStateChanged(boolean isUnderTouch, PullToRefreshLayout.Status status) {
        if(ptrIndicator != null) {
            // Unlike reset and onRefreshing, this does not consult the frame's pulling field, so
            // the footer hears state changes only while isPullingUp is true.
            if(ptrIndicator.isPullingDown() && headerHandler != null) {
                headerHandler.onStateChanged(isUnderTouch, status);
            } else if(ptrIndicator.isPullingUp() && footerHandler != null) {
                footerHandler.onStateChanged(isUnderTouch, status);
            }
            if(handlers != null) {
                for(RefreshIndicator handler : handlers) {
                    handler.onStateChanged(isUnderTouch, status);
                }
            }
        }
    }
}
