package com.galladex.jsonfilereader.jsoneditor.jsonviewer.utils;

/**
 * Static fields are shared by every activity in the process and are lost when the process ends.
 */
public class JsonConstants {
    /**
     * Set by the splash screen when it opens MainActivity; MainActivity reads and clears it.
     */
    public static boolean FROM_MAIN = false;
    public static int CONTENT_TYPES = 0;
}
