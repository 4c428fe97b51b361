/*
 * OkHttp Dns that answers with the single address from an IpLookup and otherwise falls back to the
 * system resolver, e.g. when no lookup is set or the lookup returns an empty string.
 */
package org.velreren.net.executor.impl;

import android.text.TextUtils;

import okhttp3.Dns;

import org.velreren.net.executor.IpLookup;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class IpLookupDns implements Dns {
    private IpLookup ipLookup;
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>();
        // A look-up may answer for any host name, so it is skipped while requests go to the stand-in server.
        if (ipLookup != null && System.getProperty(StubServerInterceptor.PROPERTY) == null) {
            String hostIp = ipLookup.getIpAddressByHostName(hostname);
            if (!TextUtils.isEmpty(hostIp)) {
                // For an IP literal, InetAddress.getByName only parses it; any other string is
                // resolved by the system, and a failure throws UnknownHostException.
                InetAddress address = InetAddress.getByName(hostIp);
                addresses.add(address);
                return addresses;
            }
        }
        return Dns.SYSTEM.lookup(hostname);
    }
    public void setIpLookup(IpLookup ipLookup) {
        this.ipLookup = ipLookup;
    }
}
