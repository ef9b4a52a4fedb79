// Stand-in for Matisse's MimeType (library not served): media types known by their file extensions.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), BMP("bmp"), WEBP("webp"),
    /**
     * Matisse's video set also has 3GPP2 and TS, which are absent here.
     */
    MPEG("mpeg", "mpg"), MP4("mp4", "m4v"), QUICKTIME("mov"), THREEGPP("3gp"), MKV("mkv"), WEBM("webm"), AVI("avi");

    private final String[] mExtensions;

    MimeType(String... extensions) {
        mExtensions = extensions;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.range(JPEG, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.range(MPEG, AVI);
    }

    public boolean matches(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String ext : mExtensions) {
            if (name.endsWith("." + ext)) return true;
        }
        return false;
    }
}
