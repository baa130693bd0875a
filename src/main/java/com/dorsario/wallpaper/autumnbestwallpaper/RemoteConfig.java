/*
 * Pairs a long timestamp with a single abdulhaseeb config value.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

public class RemoteConfig {
    public long timestamp;
    public abdulhaseeb config;
}
