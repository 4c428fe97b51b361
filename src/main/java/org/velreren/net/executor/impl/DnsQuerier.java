/*
 * Resolves host names through HTTP queries: the first resolve asks the fixed server for dnsName
 * and keeps the answer as the preferred server, and every domain is then asked of that server.
 * Each reply must echo the random Check-Number header sent with it, and a Query-Result header, if
 * present, must equal the body, or the query throws.
 */
package org.velreren.net.executor.impl;

import org.velreren.net.ApiLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * @warning not thread safe
 */
public class DnsQuerier {

    private String server;
    private String dnsName;
    /**
     * Null until the first bootstrap query succeeds; if that query throws, the next resolve
     * retries it.
     */
    private String preferredServer;
    private Random random;

    public DnsQuerier(String server, String dnsName) {
        this.server = server;
        this.dnsName = dnsName;
        preferredServer = null;
        random = new Random();
    }

    /**
     * The body is read as one string with line breaks dropped, and only the part before the first
     * ';' is returned, e.g. "x;y" gives "x" and an empty body gives "".
     */
    private String queryServer(String server) throws Exception {
        int checkNumber = random.nextInt();
        StringBuilder response = new StringBuilder();

        HttpURLConnection connection = StubServerInterceptor.open(server);
        connection.setRequestProperty("Check-Number", Integer.toString(checkNumber));

        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();

        Map<String, List<String>> headers = connection.getHeaderFields();
        for (Map.Entry<String, List<String>> i : headers.entrySet()) {
            // HttpURLConnection keys the status line under null, so that entry is skipped; only
            // the first value of each header is compared.
            if (i.getKey() != null && i.getKey().equalsIgnoreCase("Check-Number")) {
                String num = i.getValue().get(0).trim();
                if (!num.equals(Integer.toString(checkNumber))) {
                    throw new Exception("Check-Number not match.");
                }
            } else if (i.getKey() != null && i.getKey().equalsIgnoreCase("Query-Result")) {
                String result = i.getValue().get(0);
                if (!response.toString().equals(result)) {
                    throw new Exception("Query-Result not match");
                }
            }
        }

        return response.toString().split(";")[0];
    }

    public String resolve(String domainName) throws Exception {
        // Empty input returns null before any network call.
        if (domainName == null || domainName.length() == 0) {
            return null;
        }

        if (preferredServer == null) {
            preferredServer = queryServer(String.format("http://%s/d?dn=%s", server, dnsName));
            if (ApiLogger.DEBUG) {
                ApiLogger.log("getDomainIp->preferServer: %s",preferredServer);
            }
        }

        String result = queryServer(String.format("http://%s/d?dn=%s", preferredServer, domainName));
        if (ApiLogger.DEBUG) {
            ApiLogger.log("getDomainIp->result: %s", result);
        }

        // An empty body reaches here as "" and is reported as null.
        if (result == null || result.length() == 0) {
            return null;
        } else {
            return result.split(";")[0];
        }
    }
}
