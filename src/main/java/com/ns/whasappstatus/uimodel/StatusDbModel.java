/*
 * Holder pairing an id with an original file name and a file name the user chose; all three come
 * from the constructor and can each be replaced through its setter.
 */
package com.ns.whasappstatus.uimodel;

public final class StatusDbModel {
    /**
     * Boxed Integer, so null is allowed here where an int field would not allow it.
     */
    private Integer id;

    private String originalFileName;

    private String userGivenFileName;

    public StatusDbModel(Integer id, String originalFileName, String userGivenFileName) {
        this.id = id;
        this.originalFileName = originalFileName;
        this.userGivenFileName = userGivenFileName;
    }

    public final Integer getId() {
        return id;
    }

    public final String getOriginalFileName() {
        return originalFileName;
    }

    public final String getUserGivenFileName() {
        return userGivenFileName;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public final void setUserGivenFileName(String userGivenFileName) {
        this.userGivenFileName = userGivenFileName;
    }
}
