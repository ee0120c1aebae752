/*
 * Environment choice list for one SharedPreferences file: the constructor fixes the candidate
 * configs and setConfig stores a chosen name. getConfig matches that name on every read, so a new
 * DebugConfig over the same file sees the choice at once.
 */
package com.torritor.fx.sdk.core.listener;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * 可切换的服务环境，选择存于 SharedPreferences
 */
public class DebugConfig {
    private static final String KEY = "config";
    private final SharedPreferences sp;
    private final List<Config> debugConfigSet;

    public DebugConfig(Context context, String name, Config... configs) {
        this.sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Fixed-size list; with no configs, getConfig throws on get(0).
        this.debugConfigSet = Arrays.asList(configs);
    }

    public List<Config> getDebugConfigSet() {
        return debugConfigSet;
    }

    /**
     * 已保存的选择，没有或已不存在时为第一个
     */
    public Config getConfig() {
        String stored = sp.getString(KEY, null);
        for (Config config : debugConfigSet) {
            // Example: a stored "test" returns the test entry, while a stored name no longer
            // listed, or no stored name, falls to index 0.
            if (config.getConfig().equals(stored)) {
                return config;
            }
        }
        return debugConfigSet.get(0);
    }

    public void setConfig(String config) {
        // commit writes synchronously before returning. The name is not checked against the list,
        // and an unknown one reads back as the first config.
        sp.edit().putString(KEY, config).commit();
    }

    public static class Config {
        private final String config;
        private final String host;

        public Config(String config, String host) {
            this.config = config;
            this.host = host;
        }

        public String getConfig() {
            return config;
        }

        public String getHost() {
            return host;
        }

        @Override
        public String toString() {
            return config + "(" + host + ")";
        }
    }
}
