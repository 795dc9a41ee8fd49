/*
 * Defines the callback that handles an app-behavior event, given an id, a JSON string and three
 * numbers, and returns a player return code.
 */
package net.drarevex.fetvod.voplayer.appBehavior;

import com.telvinex.OSMPPlayer.VOOSMPType;

public interface AppBehaviorManagerDelegate {
    VOOSMPType.VO_OSMP_RETURN_CODE handleBehaviorEvent(long param, AppBehaviorManager.APP_BEHAVIOR_EVENT_ID id, String JSONObjectStr, int param4, int param5);
}
