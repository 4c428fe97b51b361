/*
 * Turns a list of pingbacks into requests and sends them one after another with the same callback.
 * Each GET pingback gets its own GetRequest, as does each NO_BATCH POST. Other POST pingbacks are
 * grouped into one PostRequest per RequestKey, in the order each group first appears. Example:
 * POST batch A to /p, GET B, POST batch C to /p yields [PostRequest(A, C), GetRequest(B)].
 */
package org.velreren.android.pingback.internal.sender;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.BatchType;
import org.velreren.android.pingback.HttpMethod;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.log.PingbackLogger;

public class RequestFactory {
    public static void send(List<Pingback> pingbacks, SendCallback callback) {
        List<BaseRequest> requests = createRequests(pingbacks);
        for (BaseRequest request : requests) {
            request.send(callback);
        }
    }

    public static List<BaseRequest> createRequests(List<Pingback> pingbacks) {
        List<BaseRequest> requests = new LinkedList<>();
        HashMap<RequestKey, PostRequest> map = null;

        for (Pingback p : pingbacks) {
            if (p.getMethod() == HttpMethod.GET) {
                // GET cannot be batched, so the pingback gets a warning but is still sent on its
                // own.
                if (p.getBatchType() == BatchType.BATCH) {
                    PingbackLogger.warn("PingbackManager.PingbackRequestFactory",
                            "Invalid pingback: BATCH and GET, ", p);
                }

                BaseRequest request = new GetRequest(p);
                requests.add(request);
            } else {
                if (p.getBatchType() == BatchType.NO_BATCH) {
                    PostRequest request = new PostRequest(p);
                    requests.add(request);
                } else {
                    // Created lazily, only once a batchable POST shows up.
                    if (map == null) {
                        map = new HashMap<>(2);
                    }

                    RequestKey key = new RequestKey(p);
                    // The group's PostRequest keeps the path and secure flag of its first
                    // pingback.
                    PostRequest request = map.get(key);
                    if (request == null) {
                        request = new PostRequest(p);
                        map.put(key, request);
                        requests.add(request);
                    } else {
                        request.addPingback(p);
                    }
                }
            }
        }

        return requests;
    }

    /**
     * Groups by path plus isAddDefaultParams, stored in the field named batch. Equality and hash
     * use only the combined string, for example "/p-true".
     */
    private static class RequestKey {
        private final String url;
        private final boolean batch;
        private final String key;

        RequestKey(Pingback p) {
            this.url = p.getPath();
            this.batch = p.isAddDefaultParams();
            this.key = url + "-" + batch;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RequestKey)) {
                return false;
            }

            return ((RequestKey) o).key.equals(key);
        }
    }
}
