/*
 * Pairs a display name with an integer. Equality and hashCode use only the integer, so two entries
 * with different names but the same value count as equal.
 */
package com.obberex.diplomat.models;

public class NamedValue {
    String name;
    int value;

    public NamedValue(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NamedValue that = (NamedValue) o;

        return value == that.value;

    }

    @Override
    public int hashCode() {
        return value;
    }
}
