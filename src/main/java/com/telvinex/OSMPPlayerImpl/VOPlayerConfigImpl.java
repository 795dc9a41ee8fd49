/*
 * Holds player settings in a string-keyed map guarded by its own lock; setValue and parseJson fill
 * it, and valueForKey reads it, falling back to an optional child configuration and then to 0.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOPlayerConfig;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implementation of {@link com.telvinex.OSMPPlayer.VOPlayerConfig}
 */
public class VOPlayerConfigImpl implements VOPlayerConfig {

    /**
     * Indicates the child configuration.
     */
    private VOPlayerConfig mChildConfig = null;
    /**
     * The configuration map.
     */
    private final HashMap<String, Object> mConfigurationMap = new HashMap<String, Object>();

    /**
     * Instantiates a new VOPlayerConfigImpl.
     */
    public VOPlayerConfigImpl() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean parseJson(String jsonString) {
        // Holding the map lock keeps a whole parse from interleaving with setValue or valueForKey
        // on this object.
        synchronized (mConfigurationMap) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                Iterator<?> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String keyStr = (String) keys.next();
                    // Only top-level entries whose value is itself a JSONObject are stored, so
                    // {"a":{},"b":1} adds just "a".
                    if (jsonObj.get(keyStr) instanceof JSONObject) {
                        mConfigurationMap.put(keyStr, jsonObj.get(keyStr));
                    }
                }
            } catch (JSONException e) {
                // Entries stored before the exception stay in the map.
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(String key, Object value) {
        synchronized (mConfigurationMap) {
            mConfigurationMap.put(key, value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object valueForKey(String key) {
        synchronized (mConfigurationMap) {
            // containsKey lets a key set to null return null; an absent key with no child yields
            // Integer 0, not null.
            if (mConfigurationMap.containsKey(key))
                return mConfigurationMap.get(key);
            else if (mChildConfig != null)
                return mChildConfig.valueForKey(key);
            else
                return 0;
        }
    }

    /**
     * Instantiates a new vOPlayer config impl with specified VOPlayerConfig.
     *
     * @param config the VOPlayerConfig config
     */
    public VOPlayerConfigImpl(VOPlayerConfig config) {
        // The child answers only keys this object lacks, so local values override it.
        mChildConfig = config;
    }

}
