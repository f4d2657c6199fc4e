/*
 * Holds the level, step code and text of one log line, unchanged after construction, so all three
 * can be read back later.
 */
package com.fennolor.log.entities;

import com.fennolor.log.constants.LogLevel;

/**
 * One log entry kept by ZLLog.save until the logger is initialised.
 */
public class ZLLogEntity {
    private final LogLevel level;
    private final String stepCode;
    private final String log;

    public ZLLogEntity(LogLevel level, String stepCode, String log) {
        this.level = level;
        this.stepCode = stepCode;
        this.log = log;
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getStepCode() {
        return stepCode;
    }

    public String getLog() {
        return log;
    }
}
