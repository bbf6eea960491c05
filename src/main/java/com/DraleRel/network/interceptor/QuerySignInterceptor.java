/*
 * Rewrites each request's query string into a signed one. Device fields from DeviceIdProvider are
 * collected once into commonParams, then merged with a fresh tm timestamp and the request's own
 * query parameters. buildSign hashes the merged set into a sign value. The URL is rebuilt from its
 * part before '?' plus all merged parameters and the sign, each percent-encoded, and the request
 * continues down the chain. buildSign, md5 and toHex are static, so they produce the same digest
 * for any parameter map when called directly.
 */
package com.DraleRel.network.interceptor;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.network.DeviceIdProvider;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QuerySignInterceptor implements Interceptor {

    private String tag = "QueryInterceptor";

    /**
     * Filled lazily on the first intercepted request and then reused. The network value is
     * captured at that moment, so a later switch between wifi and mobile is not reflected. Every
     * access is wrapped in synchronized(commonParams) because OkHttp may run interceptors on
     * several threads at once.
     */
    private Map<String, String> commonParams = new HashMap<>();

    /**
     * Both numbers are written as decimal text before and after the concatenated pairs, so
     * changing either changes every sign produced.
     */
    private static long signPrefix = 5211314L;
    private static long signSuffix = 69969966L;

    /**
     * Hashes prefix + key1=value1key2=value2... + suffix, with keys sorted by String.compareTo and
     * no separator between pairs. The sort is case-sensitive, so "Z" comes before "a". Example:
     * {b:"2", a:"1"} hashes the prefix text, then a=1b=2, then the suffix text. A null map hashes
     * only prefix and suffix, null values count as empty strings, and a null key throws
     * NullPointerException in the comparator.
     */
    public static String buildSign(Map<String, String> params) {

        //自然排序
        Map<String, String> paramss = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排列
                return obj1.compareTo(obj2);
            }
        });
        if (params != null) {
            paramss.putAll(params);
        }
        StringBuilder pairStr = new StringBuilder(String.valueOf(signPrefix));
        for (String key : paramss.keySet()) {
            String value = paramss.get(key);
            if (value == null) {
                // Replacing the value of an existing key is not a structural change to the
                // TreeMap, so the keySet iteration continues without
                // ConcurrentModificationException.
                paramss.put(key, "");
                value = "";
            }
            value = value.toString();
            pairStr.append(key + "=" + value);
        }
        pairStr.append(String.valueOf(signSuffix));

        return md5(pairStr.toString());
    }

    /**
     * Each byte yields exactly two lowercase hex digits because the sign-extended high nibble is
     * masked with 0xf. Byte 0xAB gives "ab" and 0x05 gives "05", so a 16-byte MD5 digest becomes
     * 32 characters.
     */
    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < buffer.length; n++) {
            int h = ((buffer[n] >> 4) & 0xf);
            int l = (buffer[n] & 0xf);
            sb.append(Integer.toHexString(h));
            sb.append(Integer.toHexString(l));
        }
        return sb.toString();
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII keys and values are
            // hashed as that encoding's bytes.
            md5.update(string.getBytes());
            hash = md5.digest();
        } catch (Exception e) {
            // If MD5 is unavailable, null is returned; in intercept that null is stored as sign
            // and String.valueOf writes it into the URL as the text null.
            return null;
        }
        return toHex(hash);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        synchronized (commonParams) {
        // Checked inside the lock so that two simultaneous first requests cannot both fill the
        // map; once filled, it is never cleared.
        if (commonParams.size() < 1) {
            commonParams.put("m2", DeviceIdProvider.getInstance().getDeviceKey());
            commonParams.put("v", DeviceIdProvider.getInstance().getVersion());
            commonParams.put("os", DeviceIdProvider.getInstance().getOs());
            commonParams.put("md", DeviceIdProvider.getInstance().getModel());
            commonParams.put("mf", DeviceIdProvider.getInstance().getManufacturer());
            commonParams.put("channel", DeviceIdProvider.getInstance().getChannel());
            commonParams.put("network", DeviceIdProvider.isWifiConnected(true) ? "wifi" : "mobile");
        }
        }

        long tm = System.currentTimeMillis();



        Request oldRequest = chain.request();

        HttpUrl url = oldRequest.url();

        Map<String, String> newParams = new HashMap<>();

        synchronized (commonParams) {
            newParams.putAll(commonParams);
        }

        // tm is added before the URL's own parameters are copied. The loop skips any parameter
        // named tm or sign in any letter case, so this timestamp and the new sign always win and a
        // stale sign already in the URL is discarded.
        newParams.put("tm", String.valueOf(tm));

        // A request parameter with the same name as a common one, such as v, replaces the device
        // value because it is put after putAll. queryParameter returns the decoded first value of
        // a repeated name, and a name without '=' yields null, which is stored as "".
        for (String key : url.queryParameterNames()) {
            if (!TextUtils.isEmpty(key) &&
                    key.compareToIgnoreCase("sign") != 0 && key.compareToIgnoreCase("tm") != 0) {
                String value = url.queryParameter(key);
                if (value == null) {
                    value = "";
                }
                newParams.put(key, value);
            }
        }

        // The sign covers the decoded values, the common fields and tm, but not sign itself, which
        // is added only afterwards.
        String sign = buildSign(newParams);

        newParams.put("sign", sign);

        String oldUrlString = url.toString();

        // Everything from the first '?' onward is dropped, and the query is rebuilt entirely from
        // newParams; a URL without '?' is kept whole as the base.
        int bodyIndex = oldUrlString.indexOf("?");

        String baseUrl = oldUrlString;

        if (bodyIndex > 0) {
            baseUrl = oldUrlString.substring(0, bodyIndex);
        }

        StringBuilder urlBuilder = new StringBuilder(baseUrl);

        boolean firstParam = true;

        // HashMap order is unspecified, so parameter order in the URL can vary; buildSign sorts
        // keys itself, so the sign does not depend on that order. URLEncoder turns a literal '+'
        // into %2B, so the replace below changes only spaces.
        for (String key : newParams.keySet()) {

            if (firstParam) {
                urlBuilder.append("?");
                firstParam = false;
            } else {
                urlBuilder.append("&");
            }

            // URLEncoder writes a space as '+', which the backend reads as a literal '+'.
            urlBuilder.append(URLEncoder.encode(key, "UTF-8").replace("+", "%20")).append("=")
                    .append(URLEncoder.encode(String.valueOf(newParams.get(key)), "UTF-8").replace("+", "%20"));
        }

        String newUrl = urlBuilder.toString();

        // Only the URL changes; newBuilder keeps the original method, headers and body.
        Request newRequest = oldRequest.newBuilder().url(newUrl).build();
        return chain.proceed(newRequest);
    }

}
