package com.galladex.jsonfilereader.jsoneditor.jsonviewer.model;

import android.net.Uri;

/**
 * One JSON file as MediaStore reports it: its title, MIME type, size in bytes (as text) and
 * content URI.
 */
public class JsonFileModel {
    private final String title;
    private final String mimeType;
    /**
     * Size is bytes kept as text, for example "1536"; the model neither parses nor checks it, and
     * stores every argument as given.
     */
    private final String size;
    private final Uri fileUri;

    public JsonFileModel(String title, String mimeType, String size, Uri fileUri) {
        this.title = title;
        this.mimeType = mimeType;
        this.size = size;
        this.fileUri = fileUri;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSize() {
        return size;
    }

    public Uri getFileUri() {
        return fileUri;
    }
}
