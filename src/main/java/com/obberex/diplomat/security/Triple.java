/*
 * Mutable value holder for three objects, any of which may be null, with equality and hashing
 * defined over all three.
 */
package com.obberex.diplomat.security;

public class Triple<F,S,T> {
    /**
     * The fields are public and mutable; changing one while the triple is a hash key means lookups
     * can no longer find it.
     */
    public F first;
    public S second;
    public T third;

    public Triple(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <F,S,T> Triple<F,S,T> of(F first,S second, T third) {
        return new Triple<F, S, T>(first,second,third);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(!(obj instanceof Triple))
            return false;
        Triple<?, ?, ?> pairObj = (Triple<?, ?, ?>) obj;
        // A null field matches only a null field. Type arguments are erased and not compared, so
        // only the contents decide equality.
        return (this.first == null ? pairObj.first == null : this.first.equals(pairObj.first)) &&
                (this.second == null ? pairObj.second == null : this.second.equals(pairObj.second))&&
                (this.third == null ? pairObj.third == null : this.third.equals(pairObj.third));
    }

    @Override
    public int hashCode() {
        int hashFirst = (first == null) ? 0 : first.hashCode();
        int hashSecond = (second == null) ? 0 : second.hashCode();
        int hashThird = (third == null) ? 0 : third.hashCode();
        // XOR keeps equal triples hashing alike but ignores position, so (a, b, c) and (b, a, c)
        // get the same hash.
        return hashFirst ^ hashSecond ^ hashThird;
    }
}
