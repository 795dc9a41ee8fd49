package com.jalderio.android.controller;

/**
 * Something that can be tried again.
 */
public interface Retriable {
    void retry();
}
