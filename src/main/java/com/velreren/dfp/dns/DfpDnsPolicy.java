/*
 * Resolves host names to IP addresses for the network executor's IpLookup interface. The
 * constructor reads a JSON array from a raw resource and picks one entry at random. It builds a
 * DnsQuerier with that entry, or with null if reading or parsing fails. On lookup, when the
 * DfpSwitch flag is on and FingerPrintUtils holds a non-empty IP list, a random entry from that
 * list is returned. Otherwise the querier resolves the name.
 */
package com.velreren.dfp.dns;

import android.content.Context;

import com.velreren.dfp.core.R;
import com.velreren.dfp.util.DfpSwitch;
import com.velreren.dfp.util.FingerPrintUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.corejar.log.Logger;
import org.velreren.net.executor.IpLookup;
import org.velreren.net.executor.impl.DnsQuerier;

public class DfpDnsPolicy implements IpLookup {

    private DnsQuerier resolver;

    public DfpDnsPolicy(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.ip_raw);
        //创建字符输入流
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String temp = null;
        StringBuilder builder = new StringBuilder();
        try {
            // Lines are joined without separators, so the raw resource must hold the array as JSON
            // text that stays valid once its line breaks are dropped.
            while ((temp = br.readLine()) != null) {
                builder.append(temp);
            }
            JSONArray jsonArray = new JSONArray(String.valueOf(builder));
            Random random = new Random();
            // Any element of the array can be chosen, and each construction may pick a different
            // one. An empty array makes nextInt throw IllegalArgumentException, which neither
            // catch clause below handles.
            int j = random.nextInt(jsonArray.length());

            resolver = new DnsQuerier(jsonArray.get(j).toString(), "dns-host.example");
        } catch (IOException e) {
            Logger.log(TAG, (Object) e);
            resolver = new DnsQuerier(null, "dns-host.example");
        } catch (JSONException e) {
            Logger.log(TAG, (Object) e);
            resolver = new DnsQuerier(null, "dns-host.example");
        } finally {
            try {
                // Closing the reader also closes the raw resource stream it wraps.
                br.close();
            } catch (IOException e) {
                Logger.log(TAG, (Object) e);
            }
        }
    }

    private static final String TAG = "DFPDNSPolicyImpl ";

    @Override
    public String getIpAddressByHostName(String hostName) {
        String ip = null;
        if (DfpSwitch.getEnabled()) {
            int listSize = FingerPrintUtils.getDnsIpCount();
            if (listSize > 0) {
                Random random = new Random();
                // With a count of 3, nextInt(3) yields 0, 1 or 2, each a valid index. On this path
                // the host name is not used at all.
                int i = random.nextInt(listSize);
                ip = FingerPrintUtils.getDnsIpName(i);
            } else {
                try {
                    // Resolver errors are logged and swallowed, so the caller gets null.
                    ip = resolver.resolve(hostName);
                } catch (Exception e) {
                    Logger.log(TAG, (Object) e.getMessage());
                }
            }

        } else {
            try {
                ip = resolver.resolve(hostName);
            } catch (Exception e) {
                Logger.log(TAG, (Object) e.getMessage());
            }
        }
        return ip;
    }
}
