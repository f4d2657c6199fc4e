/*
 * Enumerates three sensor kinds, matching by name the three SensorReading subclasses.
 */
package com.vk.id.captcha.sensor

internal enum class SensorType {
    ACCELEROMETER,
    GYROSCOPE,
    MOTION
}
