/*
 * Checks runtime permissions on the host activity and posts the SMS-code and login requests
 * through XRetrofit. Each request method points XRetrofit at the same base URL and fills its form
 * parameters in fillParams. It then passes the parsed body or the error to the caller's callback,
 * so nothing is returned directly.
 */
package com.garsalia.translator.network;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.welnonix.lib_base.base.BaseActivity;
import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.LoginResult;
import com.garsalia.translator.contract.LoginContract;

import java.util.Map;

public class LoginService  implements LoginContract.LoginModel {





    /**
     * Returns true only when both read and write external storage are granted. Below Android 6.0
     * (API 23) permissions are granted at install, so the check is skipped and true is returned.
     */
    public boolean hasStoragePermission(BaseActivity host) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check read and write storage permissions
            int readState = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeState = ContextCompat.checkSelfPermission(host, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readState == PackageManager.PERMISSION_GRANTED &&
                    writeState == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }



    /**
     * Requires both fine and coarse location to be granted, so holding only coarse location yields
     * false. Below API 23 it returns true, as the storage check does.
     */
    public boolean hasLocationPermission(BaseActivity host) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int fineState = ContextCompat.checkSelfPermission(host, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseState = ContextCompat.checkSelfPermission(host, Manifest.permission.ACCESS_COARSE_LOCATION);
            return fineState == PackageManager.PERMISSION_GRANTED &&
                    coarseState == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }


    /**
     * Posts phone and way as given to the SMS login endpoint; unlike in login, null values are put
     * in the map without a check.
     */
    public void sendSmsCode(String phone, String way, LoginHttpCallback callback) {
        XRetrofit.getInstance().setBaseUrl("https://api.service.example:5002")

                .post(BaseHttpResponse.class, "/v1/api/sms/login", new ResultCallback<BaseHttpResponse>() {
                    @Override
                    public void fillParams(Map<String, String> maps) {
                        maps.put("phone", phone);
                        maps.put("way", way);

                    }

                    @Override
                    public void onSuccess(BaseHttpResponse data) {
                        callback.onResponse(data);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onResponseError(throwable);
                    }
                });


    }

    public void login(String account, String code, Integer type, String region, LoginCallback callback) {
        XRetrofit.getInstance().setBaseUrl("https://api.service.example:5002")

                .post(LoginResult.class, "/v1/api/user/login", new ResultCallback<LoginResult>() {
                    @Override
                    public void fillParams(Map<String, String> maps) {
                        // Each null argument is left out of the request, so the server sees only
                        // the fields supplied; the account is sent under the key id.
                        if (account != null) {
                            maps.put("id", account);
                        }

                        if (type != null) {
                            // The integer type is sent as its decimal text, so 2 becomes "2".
                            maps.put("type", String.valueOf(type));

                        }

                        if (region != null) {
                            maps.put("region", region);
                        }

                        if (code != null) {
                            maps.put("code", code);
                        }
                    }

                    @Override
                    public void onSuccess(LoginResult data) {
                        callback.onLoginResult(data);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onLoginError(throwable);
                    }
                });
    }
}
