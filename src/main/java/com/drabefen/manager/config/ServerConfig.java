/*
 * Keeps server addresses in a SharedPreferences file named "servers": a set of public cloud
 * addresses, plus single addresses stored under key names. The named addresses come from the asset
 * network.xml, where each tag name is the key and its text is the value. initSharePreference
 * copies them all into preferences, getAddress reads preferences and falls back to parsing the
 * asset, and updateAddress writes only changed values. The public set is seeded from the client
 * config's default servers and grows through the add methods.
 */
package com.drabefen.manager.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.IoUtils;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ServerConfig {

    private static final String DEFAULT_XML_NAME = "servers";

    private static final String PUBLIC_CLOUD = "public";

    private static final String PRIVATE_CLOUD = "private";
    
    // 将默认服务器地址和network.xml中的地址写入缓存
    public static void initSharePreference(Context context) {
        // Merges the client config's default servers into the saved public set; HashSet drops
        // duplicates, so running this twice still leaves one copy of each address.
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        ClientConfig clientconfig = ConfConfig.getInstance().readClientConfig();
        String[] defaultServer = clientconfig.lsDefServer;

        // Copied into a new HashSet because the set returned by getStringSet must not be modified.
        Set<String> addresses = new HashSet<String>(share.getStringSet("public", new HashSet<String>()));

        for (String s : defaultServer) {
            addresses.add(s);
        }

        editor.putStringSet(PUBLIC_CLOUD, addresses);

        InputStream is = null;
        try {
            is =  context.getResources().getAssets().open("network.xml");
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(is, "utf-8");
            int eventCode = xpp.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        String tag = xpp.getName();
                        // Tags named network are skipped; every other start tag must hold only
                        // text, because nextText throws on nested elements. Each value overwrites
                        // any earlier one for the same key; e.g. <a>host</a> sets "a" to "host".
                        if (!tag.equals("network")) {
                            String result = xpp.nextText();
                            editor.putString(tag, result);
                        }
                        break;
                    default:
                        break;
                }
                eventCode = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeInputStream(is);
        }
        // Runs after the catch blocks as well, so entries parsed before a parse or read error are
        // still saved.
        editor.apply();
    }

    public static Set<String> getPublicCloudSet(Context context) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        // Returns the stored set itself, which must not be modified; use the add methods to change
        // it.
        return share.getStringSet(PUBLIC_CLOUD, new HashSet<String>());
    }

    public static void addPublicCloudServer(Context context, String address) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        Set<String> addresses = new HashSet<String>(share.getStringSet(PUBLIC_CLOUD, new HashSet<String>()));
        addresses.add(address);
        editor.putStringSet(PUBLIC_CLOUD, addresses);
        editor.apply();
    }

    public static void addPublicCloudServers(Context context, List<String> serverList) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        Set<String> addresses = new HashSet<String>(share.getStringSet(PUBLIC_CLOUD, new HashSet<String>()));
        addresses.addAll(serverList);
        editor.putStringSet(PUBLIC_CLOUD, addresses);
        editor.apply();
    }


    /**
     * Uses the context stored by BaseApplication.onCreate, so that must have run before this is
     * called.
     */
    public static String getAddress(String configurationKey) {
        return getAddress(BaseApplication.getContext(), configurationKey);
    }

    public static String getAddress(Context context, String configurationKey) {
        String address = null;
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        // Preferences take priority over the asset. The XML is parsed only when the key is absent
        // from preferences, and the parsed value is not written back.
        address = share.getString(configurationKey, null);
        if (address == null) {
            InputStream is = null;
            try {
                is = context.getResources().getAssets().open("network.xml");
                XmlPullParser xpp = Xml.newPullParser();
                xpp.setInput(is, "utf-8");
                int eventCode = xpp.getEventType();
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                        case XmlPullParser.START_TAG:
                           final String tag = xpp.getName();
                            // If the tag appears more than once, the last match wins; if it never
                            // appears, null is returned.
                            if (configurationKey.equals(tag)) {
                                address = xpp.nextText();
                            }
                            break;
                        default:
                            break;
                    }
                    eventCode = xpp.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeInputStream(is);
            }
        }

        return address;
    }
    @SuppressLint("NewApi")
    public static void updateAddress(Context context, Map<String, String> result) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        for (String key : result.keySet()) {
            String originalAddress = getAddress(context, key);
            if (!result.get(key).equals(originalAddress)) {
                editor.putString(key, result.get(key));
            }
        }
        editor.apply();
    }

}
