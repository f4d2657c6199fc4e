/*
 * Models one sample from an accelerometer, gyroscope or motion source as a sealed hierarchy, so
 * callers can treat readings uniformly through sensorName and toJson. Each subclass is built from
 * a raw FloatArray by its companion fromArray and serialized to a flat JSON object of its three
 * floats.
 */
package com.vk.id.captcha.sensor

import org.json.JSONObject

sealed class SensorReading {
    internal abstract val sensorName: String

    abstract fun toJson(): JSONObject

    /**
     * Fields are var, so mutating a reading changes its equals and hashCode results.
     */
    internal data class Accelerometer(var axisX: Float, var axisY: Float, var axisZ: Float) :
        SensorReading() {

        companion object {
            /**
             * Reads indices 0 to 2 only: floatArrayOf(0.1f, 9.8f, 0.2f, 5f) gives
             * Accelerometer(0.1, 9.8, 0.2), while fewer than three values throws
             * ArrayIndexOutOfBoundsException.
             */
            fun fromArray(values: FloatArray): Accelerometer {
                return Accelerometer(values[0], values[1], values[2])
            }
        }

        override fun toString(): String {
            return "a(b=$axisX, c=$axisY, d=$axisZ)"
        }

        override val sensorName: String = "accelerometer"

        override fun toJson(): JSONObject {
            return JSONObject().apply {
                // JSONObject.put rejects NaN or infinite values with a JSONException.
                put("x", axisX)
                put("y", axisY)
                put("z", axisZ)
            }
        }
    }

    internal data class Gyroscope(var axisX: Float, var axisY: Float, var axisZ: Float) :
        SensorReading() {

        companion object {
            fun fromArray(values: FloatArray): Gyroscope {
                return Gyroscope(values[0], values[1], values[2])
            }
        }

        override fun toString(): String {
            return "b(b=$axisX, c=$axisY, d=$axisZ)"
        }

        override val sensorName: String = "gyroscope"

        override fun toJson(): JSONObject {
            return JSONObject().apply {
                put("x", axisX)
                put("y", axisY)
                put("z", axisZ)
            }
        }
    }

    internal data class Motion(var alpha: Float, var beta: Float, var gamma: Float) : SensorReading() {

        companion object {
            /**
             * Needs at least three values: alpha, beta, gamma in that order.
             */
            fun fromArray(values: FloatArray): Motion {
                return Motion(values[0], values[1], values[2])
            }
        }

        override fun toString(): String {
            return "c(a=$alpha, b=$beta, c=$gamma)"
        }

        override val sensorName: String = "motion"

        /**
         * Uses the angle names as keys instead of the x, y, z keys of the other two readings.
         */
        override fun toJson(): JSONObject {
            return JSONObject().apply {
                put("alpha", alpha)
                put("beta", beta)
                put("gamma", gamma)
            }
        }
    }
}
