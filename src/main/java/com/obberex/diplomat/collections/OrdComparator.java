/*
 * Comparator for OrdSortedList that orders named items by their integer "ord" field, ascending,
 * with items whose ord is null placed after those that have one.
 */
package com.obberex.diplomat.collections;

import com.obberex.diplomat.models.NamedItem;

import java.util.Comparator;

class OrdComparator implements Comparator
{
    final OrdSortedList owner;
    
    OrdComparator(final OrdSortedList owner)
    {
        this.owner = owner;
    }
    
    public int compare(Object first, Object second)
    {
        return compareOrd((NamedItem)first, (NamedItem)second);
    }

    public int compareOrd(final NamedItem first, final NamedItem second)
    {
        int cmp = 0;
        
        Integer ord1, ord2;
        ord1 = first.getInteger("ord");
        ord2 = second.getInteger("ord");
        
        // Example: ords 2 and 5 give a negative result; (null, 3) gives 1, (3, null) gives -1, and
        // two nulls give 0. The items themselves must not be null.
        if (ord1 != null && ord2 != null)
            cmp = ord1.compareTo(ord2);
        else if (ord2 != null)
            cmp = 1;
        else if (ord1 != null)
            cmp = -1;
        
        return cmp;
    }
}
