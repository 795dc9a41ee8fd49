/*
 * Declares an empty final class; it has no declared fields or methods.
 */
package com.example.pushbufferplayer;

public final class EmptyHolderOne {
}
