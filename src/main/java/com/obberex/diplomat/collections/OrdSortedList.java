/*
 * ModelList of named items that sorts itself in place by the ord field through OrdComparator.
 */
package com.obberex.diplomat.collections;

import com.obberex.diplomat.models.NamedItem;

import java.util.Collections;
import java.util.List;

public class OrdSortedList extends ModelList<NamedItem>
{     
    public OrdSortedList() {}
    
    public void sort()
    {
        Collections.sort((List<NamedItem>)this, new OrdComparator(this));
    }
}
