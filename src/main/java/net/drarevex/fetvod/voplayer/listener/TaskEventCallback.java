/*
 * Defines the events one download task reports: progress, stop, errors, and completion of open,
 * manifest, video, subtitle and poster image. It also defines the error-detail holder that travels
 * with errors. The holder is a mutable bag built in one of two forms. Either it wraps a player
 * return code and leaves the other fields at sentinel values, or it carries an app behavior event
 * and fixes the return code to a not-implemented error. Readers must tell the two forms apart by
 * those sentinels.
 */
package net.drarevex.fetvod.voplayer.listener;

import com.telvinex.OSMPPlayer.VOOSMPType;

import net.drarevex.fetvod.voplayer.appBehavior.AppBehaviorManager;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.Subtitle;

public interface TaskEventCallback
{
    public void onTaskDownloadErrorEvent(DownloadInfo downloadInfo,
                     int errType,
                     String addInfo,
                     VODownloaderBehaviorEvent behaviorEvent);
    public void onTaskDownloadManifestCompleted(DownloadInfo downloadInfo);
    public void onTaskDownloadOpenCompleted(String taskId);
    public void onTaskDownloadPosterImageCompleted(DownloadInfo downloadInfo);
    public void onTaskDownloadStop(String taskId);
    public void onTaskDownloadSubtitleCompleted(Subtitle sub, String taskId, boolean isComplete);
    public void onTaskDownloadVideoCompleted(DownloadInfo downloadInfo, String filename);
    public void onTaskDownloading(DownloadInfo downloadInfo, long totalLength, long currentLength, String addInfo);
    /**
     * Mutable error description passed with onTaskDownloadErrorEvent. All fields are public, so
     * the getters and setters are only alternate access to the same values, and any holder of the
     * object can change them.
     */
    public static class VODownloaderBehaviorEvent {
        /**
         * -1 marks "no event id" when the object is built from a return code alone.
         */
        public long eventId;
        public int param1;
        public int param2;
        public String message;
        public VOOSMPType.VO_OSMP_RETURN_CODE returnCode;
        public AppBehaviorManager.APP_BEHAVIOR_EVENT_ID appBehaviorEventId;

        /**
         * Return-code form. eventId, param1 and param2 become -1, message becomes empty and
         * appBehaviorEventId becomes null. Code reading those fields must treat -1 and null as
         * absent.
         */
        public VODownloaderBehaviorEvent(VOOSMPType.VO_OSMP_RETURN_CODE returncode) {
            this.eventId = -1L;
            this.appBehaviorEventId = null;
            this.message = "";
            this.param1 = -1;
            this.param2 = -1;
            this.returnCode = returncode;
        }

        /**
         * Behavior-event form. returnCode is set to VO_OSMP_ERR_IMPLEMENT rather than left null,
         * so getReturnCode is non-null for this form unless setReturnCode later stores null.
         */
        public VODownloaderBehaviorEvent(long eventId, AppBehaviorManager.APP_BEHAVIOR_EVENT_ID appBehaviorEventId, String message, int param1, int param2) {
            this.eventId = eventId;
            this.appBehaviorEventId = appBehaviorEventId;
            this.message = message;
            this.param1 = param1;
            this.param2 = param2;
            this.returnCode = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        }

        public AppBehaviorManager.APP_BEHAVIOR_EVENT_ID getAppBehaviorEventID() {
            return this.appBehaviorEventId;
        }

        public long getEventId() {
            return this.eventId;
        }

        public String getMessage() {
            return this.message;
        }

        public int getParam1() {
            return this.param1;
        }

        public int getParam2() {
            return this.param2;
        }

        public VOOSMPType.VO_OSMP_RETURN_CODE getReturnCode() {
            return this.returnCode;
        }

        public void setAppBehaviorEventID(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID appBehaviorEventId) {
            this.appBehaviorEventId = appBehaviorEventId;
        }

        public void setEventId(long eventId) {
            this.eventId = eventId;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setParam1(int param1) {
            this.param1 = param1;
        }

        public void setParam2(int param2) {
            this.param2 = param2;
        }

        public void setReturnCode(VOOSMPType.VO_OSMP_RETURN_CODE returnCode) {
            this.returnCode = returnCode;
        }
    }
}
