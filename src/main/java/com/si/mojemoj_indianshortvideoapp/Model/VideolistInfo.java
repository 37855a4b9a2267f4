/*
 * Holds one feed entry's addresses; Gson fills both fields from JSON keys of the same names.
 */
package com.si.mojemoj_indianshortvideoapp.Model;

/**
 * One video of the feed, as the feed server lists it.
 */
public class VideolistInfo {
    public String thumbnailOriginal;
    public String videourl;
}
