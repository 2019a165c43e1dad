package com.q4u.duplicatevideoremover.model;

/**
 * One video: its display name, file path (uri), formatted size, last-modified time and whether it
 * is checked for deletion.
 */
public class ModelDuplicate {
    private String nameList;
    private String uri;
    private String size;
    private long date;
    private boolean checked;

    public String getNameList() {
        return nameList;
    }

    public void setNameList(String nameList) {
        this.nameList = nameList;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
