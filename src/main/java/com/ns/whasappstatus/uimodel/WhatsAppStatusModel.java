/*
 * Mutable record for one status media file. It holds the file path, file name and user-given name,
 * a creation date string, the last-modified time, an int type code, and saved and selected flags.
 * The constructor sets every field and the setters can change any of them. indexOf finds this
 * item's position in a list by comparing file names.
 */
package com.ns.whasappstatus.uimodel;

import java.util.ArrayList;
import java.util.Objects;

public final class WhatsAppStatusModel {

    private String dateCreated;
    private String fileName;
    private String filePath;
    /**
     * A boxed Integer, so the id may be null.
     */
    private Integer id;
    private boolean isSaved;
    private boolean isSelected;
    private long lastModified;
    private int type;
    private String userGivenFileName;

    /**
     * Sets all nine fields in the given order, with no defaults, so callers must supply every
     * value.
     */
    public WhatsAppStatusModel(Integer id, int type, String filePath, String fileName,
                               String userGivenFileName, String dateCreated, long lastModified,
                               boolean isSaved, boolean isSelected) {
        super();
        this.id = id;
        this.type = type;
        this.filePath = filePath;
        this.fileName = fileName;
        this.userGivenFileName = userGivenFileName;
        this.dateCreated = dateCreated;
        this.lastModified = lastModified;
        this.isSaved = isSaved;
        this.isSelected = isSelected;
    }

    public final String getDateCreated() {
        return this.dateCreated;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final Integer getId() {
        return this.id;
    }

    public final long getLastModified() {
        return this.lastModified;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUserGivenFileName() {
        return this.userGivenFileName;
    }

    /**
     * Returns the position of the first list element whose fileName has the same characters as
     * this object's, or -1. For example, with [a.jpg, b.mp4, b.mp4] and this fileName b.mp4 the
     * result is 1. Both names must be non-null, because contentEquals throws NullPointerException
     * on a null on either side.
     */
    public final int indexOf(ArrayList<WhatsAppStatusModel> statuses) {
        // Throws NullPointerException at once for a null list. An empty list skips the loop and
        // returns -1.
        Objects.requireNonNull(statuses);
        int count = statuses.size();
        int index = 0;
        int counter;
        // counter stays -1 unless a match is found, and break keeps the first match rather than
        // the last.
        for(counter = -1; index < count; ++index) {
            WhatsAppStatusModel status = statuses.get(index);
            if (status.fileName.contentEquals(this.fileName)) {
                counter = index;
                break;
            }
        }
        return counter;
    }

    public final boolean isSaved() {
        return this.isSaved;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public final void setSaved(boolean isSaved) {
        this.isSaved = isSaved;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUserGivenFileName(String userGivenFileName) {
        this.userGivenFileName = userGivenFileName;
    }
}
