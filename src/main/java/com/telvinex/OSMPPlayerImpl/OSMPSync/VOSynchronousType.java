package com.telvinex.OSMPPlayerImpl.OSMPSync;

public enum VOSynchronousType {
    /**
     * The player is synchronous server
     */
    SERVER,/**
     * The player is synchronous client
     */
    CLIENT,/**
     * The player isn't in state to be synchronized
     */
    NOSYNC;
}
