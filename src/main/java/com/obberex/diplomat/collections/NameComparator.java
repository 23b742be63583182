/*
 * Comparator for NameSortedList that orders routines by name with the case-sensitive
 * String.compareTo and places null routines after all others.
 */
package com.obberex.diplomat.collections;

import com.obberex.diplomat.models.Routine;

import java.util.Comparator;

class NameComparator implements Comparator
{
    final NameSortedList owner;
    
    NameComparator(final NameSortedList owner)
    {
        this.owner = owner;
    }
    
    public int compare(Object first, Object second)
    {
        return compareNames((Routine)first, (Routine)second);
    }

    public int compareNames(final Routine first, final Routine second)
    {
        int cmp = 0;
        
        // Example: compare(null, r) is 1, so the null routine sorts after r; two nulls are equal.
        // Non-null routines must have a non-null name.
        if (first == null && second == null)
            cmp = 0;
        else if (first == null)
            cmp = 1;
        else if (second == null)
            cmp = -1;
        else
            cmp = (first.getName().compareTo(second.getName()));
        
        return cmp;
    }
}
