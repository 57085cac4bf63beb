package com.lorrovio.lib.util;

/**
 * Same level kinds as LevelConfig (LevelConstants.LevelType is LevelConfig.LevelType).
 */
public class LevelConstants extends LevelConfig {
}
