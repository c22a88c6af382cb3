/*
 * Callback for reporting a current progress value and its maximum.
 */
package net.landerio.babel.globalAppClasses;

public interface ProgressUpdater {
    void setProgressCurr(final int progressCurr);
    void setProgressMax(final int progressMax);
}
