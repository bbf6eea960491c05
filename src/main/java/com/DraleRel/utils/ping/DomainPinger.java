/*
 * Fetches a list of domains from the main API, pings each one with the system ping binary, logs
 * the output and records a "ping_status" stat for each domain. pingAllDomains sends the request
 * through the inherited requestData. Its success callback walks the returned list and calls
 * pingDomain2 for each non-empty entry, one after another, on whichever thread delivers the
 * callback. Each ping blocks until the process exits, so a long list holds that thread for several
 * ping runs in a row.
 */
package com.DraleRel.utils.ping;

import android.text.TextUtils;

import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DomainPinger extends BaseRemoteRepository {

    public void pingAllDomains() {
        // With no API instance there is no request and no ping, and nothing is logged.
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        if (api != null) {
            requestData(api.getPingDomains(), new ResponseCallback<DomainRemoteData>() {
                @Override
                public void onSuccess(DomainRemoteData data, RequestInfo requestInfo) {
                    // A null body skips all pings; null or empty entries are skipped one at a time
                    // below.
                    if (data != null) {
                        for (String domain : data.data.domains) {
                            if (!TextUtils.isEmpty(domain)) {
                                pingDomain2(domain);
                            }
                        }
                    }
                }
            });
        }
    }

    private static void pingDomain2(String domain) {
        LogUtils.d("PingDomainRequest", "pingDomain() begin");
        InputStream input = null;
        BufferedReader in = null;
        Process p = null;
        try {
            // The arguments go in as an array, so the domain is a single argv entry and no shell
            // splits or interprets it. -c 3 sends three probes and -w 10 caps the run at ten
            // seconds.
            p = Runtime.getRuntime().exec(
                    new String[]{"/system/bin/ping", "-c", "3", "-w", "10", domain});
            // An exit status of 0 means ping got replies; any other status is reported as
            // "failed".
            int status = p.waitFor();
            input = p.getInputStream();
            in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            String result = "";
            if (status == 0) {
                result = "success";
            } else {
                result = "failed";
            }
            LogUtils.d("PingDomainRequest", "result: " + result);
            String ret = buffer.toString();
            LogUtils.d("PingDomainRequest", ret);
            String pingVal = "";
            try {
                // round-trip time between the first "time=" and " ms"
                int times = ret.indexOf("time=");
                // Worked: for a reply line such as "icmp_seq=1 ttl=55 time=12.3 ms", pingVal
                // becomes "12.3". Only the first reply is used. If a marker is missing or " ms"
                // comes first, pingVal stays empty and the stat is still sent.
                int times2 = ret.indexOf(" ms");
                if (times >= 0 && times2 >= 0 && times2 > times) {
                    pingVal = ret.substring(times + "time=".length(), times2);
                }
            } catch (Exception e) {
            }
            LogUtils.d("PingDomainRequest", pingVal);
            if (!TextUtils.isEmpty(result)) {
                // The stat fields are the domain, the result, an empty string and the parsed time.
                final StatEntity statEntity = new StatEntity(
                        domain, result, "", pingVal);
                StatTracker.logStat("ping_status", statEntity);
            }
        } catch (Exception e) {
            // A failure while starting or reading the process ends the attempt here with no stat;
            // the finally block still releases the process.
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The error and stdin pipes are closed before destroy, so none of the three process
            // streams is left open.
            if (p != null) {
                try {
                    p.getErrorStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    p.getOutputStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                p.destroy();
            }
        }
        LogUtils.d("PingDomainRequest", "pingDomain() end");
    }
}
