/*
 * Reads three stored values from the shared preferences, returning false or an empty string when a
 * key was never written.
 */
package com.garsalia.translator.network;

import com.garsalia.commond.PrefsManager;

public class AppPrefs {

    public boolean isPrivacyAccepted(){
        return PrefsManager.getInstance().getPrefs().getBoolean("USER_PRIVACY_POLICY",false);
    }

    public String getDevImgPath(){
        return PrefsManager.getInstance().getPrefs().getString("devImg","");
    }

    public String getDevImgUrl(){
        return PrefsManager.getInstance().getPrefs().getString("devImg_url","");
    }

}
