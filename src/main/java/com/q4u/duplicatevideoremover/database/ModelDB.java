/*
 * Plain holder for one stored video row, with a getter and setter per field and no checks; id is 0
 * and the strings null until set.
 */
package com.q4u.duplicatevideoremover.database;

/**
 * One row of db_video or db_video_temp: id, file name, file path and MD5 hash.
 */
public class ModelDB {
    private int id;
    private String name;
    private String path;
    private String md5hash;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5hash() {
        return md5hash;
    }

    public void setMd5hash(String md5hash) {
        this.md5hash = md5hash;
    }
}
