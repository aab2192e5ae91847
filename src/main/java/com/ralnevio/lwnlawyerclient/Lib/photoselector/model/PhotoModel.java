package com.ralnevio.lwnlawyerclient.Lib.photoselector.model;

import java.io.Serializable;

/**
 * 选中的图片
 *
 * Holds the file path of one picked picture. Serializable so a list of them can travel in an
 * Intent extra.
 */
public class PhotoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 图片的本地路径（不带"file://"）
     */
    private String originalPath;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
