/*
 * An empty final class with no declared fields, methods or state.
 */
package com.example.pushbufferplayer;

public final class EmptyHolderSeven {
}
