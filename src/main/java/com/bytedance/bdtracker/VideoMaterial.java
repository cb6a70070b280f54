/*
 * Video creative fields: file, URL, MIME type, frames and cover, plus native-style title,
 * description, icon and images.
 */
package com.bytedance.bdtracker;

import java.util.List;

/**
 * 创意物料-视频体
 */
public final class VideoMaterial {

    String fileName, videoUrl, mimeType;
    List<MediaFile> frames;
    MediaFile cover;

    // a native ad's material
    String title, description, ctaText;
    MediaFile icon;
    List<MediaFile> images;

}
