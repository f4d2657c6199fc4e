// Stand-in for RuStore Pay's AppUserId (ru.rustore.sdk.pay.model), a Kotlin value class: a plain wrapper here.
package ru.rustore.sdk.pay.model;

/**
 * Identity equality here; a Kotlin value class compares by value.
 */
public final class AppUserId {

    private final String value;

    public AppUserId(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
