/*
 * Mutable settings for a home-screen dialog: title, description, action and cancel button texts,
 * an action URL, version data (an app version string, a latest version code, a dialog version, an
 * OS string) and a force-update flag. String fields start empty rather than null, the ints start
 * at 0 and the flag at false. Each getter and setter touches a single field; nothing here compares
 * versions or decides when the dialog is shown.
 */
package com.ns.whasappstatus.uimodel;

public final class HomeScreenAlertVo {
    private String actionButtonText = "";
    private String actionButtonUrl = "";
    private String appVersion = "";
    private String cancelButtonText = "";
    private String description = "";
    /**
     * Starts at 0 and is only stored and returned by this class.
     */
    private int dialogVersion;
    private boolean isForceUpdate;
    private int latestAppVersionCode;
    private String os = "";
    private String title = "";

    public final String getActionButtonText() {
        return actionButtonText;
    }

    public final String getActionButtonUrl() {
        return actionButtonUrl;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final String getCancelButtonText() {
        return cancelButtonText;
    }

    public final String getDescription() {
        return description;
    }

    public final int getDialogVersion() {
        return dialogVersion;
    }

    public final int getLatestAppVersionCode() {
        return latestAppVersionCode;
    }

    public final String getOs() {
        return os;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * The boolean getter keeps the field's "is" name, while the paired setter is setForceUpdate.
     */
    public final boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * Setters store whatever is passed, including null, so the empty-string defaults hold only
     * until a setter is called.
     */
    public final void setActionButtonText(String actionButtonText) {
        this.actionButtonText = actionButtonText;
    }

    public final void setActionButtonUrl(String actionButtonUrl) {
        this.actionButtonUrl = actionButtonUrl;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setDialogVersion(int dialogVersion) {
        this.dialogVersion = dialogVersion;
    }

    public final void setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public final void setLatestAppVersionCode(int latestAppVersionCode) {
        this.latestAppVersionCode = latestAppVersionCode;
    }

    public final void setOs(String os) {
        this.os = os;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
