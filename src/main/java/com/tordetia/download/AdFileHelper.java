/*
 * Maps a URL to a file in the tordetia directory of the app cache, named by the 32-hex-digit MD5
 * of the URL, so the same URL always lands on the same file. Video, cover and image lookups share
 * this name, and APKs add an ".apk" suffix.
 */
package com.tordetia.download;

import com.tordetia.AdSdkManager;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 广告文件缓存：文件名取自 URL 的 MD5
 */
public class AdFileHelper {

    public static File getCacheFile(String url) {
        File dir = new File(AdSdkManager.getInstance(null).getContext().getCacheDir(), "tordetia");
        // Creates the directory on first use; the call is harmless when it already exists.
        dir.mkdirs();
        // String.valueOf turns a null URL into the text "null", so every null URL shares one file.
        return new File(dir, md5(String.valueOf(url)));
    }

    public static String getVideoPath(String url) {
        return getCacheFile(url).getPath();
    }

    public static String getCoverPath(String url) {
        return getCacheFile(url).getPath();
    }

    public static File getImageFile(String url) {
        return getCacheFile(url);
    }

    public static File getApkFile(String url) {
        return new File(getCacheFile(url).getPath() + ".apk");
    }

    private static String md5(String s) {
        try {
            // getBytes uses the platform default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            // %032x restores the leading zeros BigInteger drops, so the name is always 32
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
