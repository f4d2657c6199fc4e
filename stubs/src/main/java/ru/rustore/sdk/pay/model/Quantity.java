// Stand-in for RuStore Pay's Quantity (ru.rustore.sdk.pay.model), a Kotlin value class: a plain wrapper here.
package ru.rustore.sdk.pay.model;

/**
 * Identity equality here; a Kotlin value class compares by value.
 */
public final class Quantity {

    private final int value;

    public Quantity(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
