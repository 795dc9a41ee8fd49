/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.example.pushbufferplayer;

public final class EmptyHolderTwo {
}
