/*
 * Parses a bundled asset JSON holding a version and a list of per-package capability entries.
 * getCurrentCapablity then picks the entry whose package name matches the running app, ignoring
 * case.
 */
package com.DraleRel.config.capablity;

import android.content.Context;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.FileUtils2;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AssetJsonCapablity implements CapablityProvider, Serializable {

    public String version;
    public List<AppCapablity> applist;

    @Override
    public AppCapablityApi getCurrentCapablity() {
        // An empty or missing list yields null, as does finding no match.
        if (applist == null || applist.isEmpty()) {
            return null;
        }
        String currentPkg = AppContextHolder.getAppContext().getPackageName();

        for (AppCapablity item : applist) {
            // Entries with a null package are skipped; with duplicate names, the first match in
            // list order wins.
            if (item.pcgname != null && item.pcgname.equalsIgnoreCase(currentPkg)) {
                return item;
            }
        }
        return null;
    }

    public static CapablityProvider LoadDefaultSetting(Context context, String fileName) {

        String json = FileUtils2.readAsset(context, fileName);
        // A missing or empty asset gives null rather than an empty provider.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, AssetJsonCapablity.class);
    }

}
