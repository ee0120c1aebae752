/*
 * Static helpers shared by the fx layer: manifest meta-data lookup, process exit, JSON and MD5
 * text, the first local IPv4 address, and a Retrofit builder whose callbacks run on the UI thread.
 * The helpers are independent and keep no state beyond one reused Gson instance.
 */
package com.torritor.fx.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppUtil {
    private static final Gson GSON = new Gson();

    /**
     * 应用的 meta-data，按文本返回（数字值 aapt 存为数字）
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the app declares none, so that case and a missing key both
            // return defaultValue.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * 结束所有页面并结束进程
     */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 第一个非回环 IPv4 地址
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces are scanned in enumeration order and the first match wins; any exception,
            // including a null interface list, yields null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest a positive number, and %032x restores leading zeros, so a
            // digest starting with byte 0x0a still gives 32 hex digits beginning "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * gson 转换、回调在主线程
     */
    public static Retrofit makeRetrofit(String baseUrl) {
        // Retrofit rejects a baseUrl that does not end in '/'. Posting callbacks to the UI handler
        // is what lets callers show Toasts and dialogs from responses.
        return new Retrofit.Builder().baseUrl(baseUrl)
                .callbackExecutor(SyHandler.getUi()::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
