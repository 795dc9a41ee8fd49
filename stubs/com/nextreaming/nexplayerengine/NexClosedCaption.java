// Stand-in for the NexPlayer SDK (a native video engine; not served, not rebuilt).
package com.nextreaming.nexplayerengine;

public class NexClosedCaption {
}
