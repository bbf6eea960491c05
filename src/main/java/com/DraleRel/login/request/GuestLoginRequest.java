/*
 * Second step of guest login. It sends the guest token, device id, timestamp and nonce, together
 * with a mac signed over URL-encoded copies of those values plus the salt from the token response.
 */
package com.DraleRel.login.request;

import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.LoginApi;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import io.reactivex.Observable;

public class GuestLoginRequest extends BaseRemoteRepository {

    private final String TAG = "GuestLoginRequest";

    public void execute(String token, String ts, String nonce, String salt, final ActionCallback<LoginRemoteData> callback) {
        LoginApi.LoginService service = LoginApi.getInstance().getService();
        // With no service the call returns without invoking the callback, so LoginManager gets
        // neither success nor failure.
        if (service == null) {
            return;
        }
        String deviceId = DeviceIdProvider.getInstance().getDeviceId();
        String encodedDeviceId = deviceId;
        // Every Java platform supports UTF-8, so in practice each catch branch below leaves the
        // raw value only in theory. Encoding turns, for example, "a b/c" into "a+b%2Fc".
        try {
            encodedDeviceId = URLEncoder.encode(deviceId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedDeviceId = deviceId;
        }
        String encodedNonce = nonce;
        try {
            encodedNonce = URLEncoder.encode(nonce, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedNonce = nonce;
        }
        String encodedToken = token;
        try {
            encodedToken = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedToken = token;
        }
        String encodedTs = ts;
        try {
            encodedTs = URLEncoder.encode(ts, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedTs = ts;
        }
        // Keys appear in alphabetical order, joined by "&", with the salt appended directly after
        // the ts value. Changing the order, the encoding or the salt's position changes the signed
        // text and so the mac.
        String mac = SignUtils.sign("m2=" + encodedDeviceId + "&nonce_str=" + encodedNonce + "&token=" + encodedToken + "&ts=" + encodedTs + salt);
        // The service receives the raw values; the encoded copies exist only for the signature.
        Observable<LoginRemoteData> ob = service.guestLogin(token, deviceId, ts, nonce, mac);
        requestData(ob, callback);
    }

}
