/*
 * Buckets list entries by the ActivityFilter each entry reports as its list type, keeping
 * insertion order within each bucket. Callers add entries one at a time and read back all groups,
 * a single group, or counts.
 */
package com.obberex.diplomat.collections;

import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.models.ListEntry;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ItemGroups
{
    /**
     * One LinkedList per filter; a key exists only after an entry of that type is added, until
     * removeGroup or clear drops it.
     */
    private Map<ActivityFilter, List<ListEntry>> itemsByType = new HashMap<ActivityFilter, List<ListEntry>>();
    
    public ItemGroups() {}
    
    public void addItem(final ListEntry entry)
    {
        final ActivityFilter key = entry.getListType();
                
        if (!itemsByType.containsKey(key))
        {
            itemsByType.put(key, new LinkedList<ListEntry>());
        }
        
        itemsByType.get(key).add(entry);
    }
    
    public Map<ActivityFilter, List<ListEntry>> getGroups()
    {
        return itemsByType;
    }
    
    /**
     * Returns null, not an empty list, for a filter that has no entries.
     */
    public List<ListEntry> getItems(final ActivityFilter filter)
    {
        return itemsByType.get(filter);
    }
    
    /**
     * Shallow copy: the new map holds the same List objects, so adding to a group in the copy also
     * changes that group here. Only the Hidden_Button_Activities group is dropped.
     */
    public ItemGroups copyWithoutHidden()
    {
        final ItemGroups copy = new ItemGroups();
        copy.itemsByType.putAll(itemsByType);
        copy.itemsByType.remove(ActivityFilter.Hidden_Button_Activities);
        return copy;
    }
    
    public List<ListEntry> removeGroup(final ActivityFilter group)
    {
        return itemsByType.remove(group);
    }
    
    public int groupCount()
    {
        return itemsByType.size();
    }
    
    public void clear()
    {
        itemsByType.clear();
    }
    
    /**
     * Sums group sizes; groups of 2 and 3 entries give 5, and an empty instance gives 0.
     */
    public int totalCount()
    {
        int count = 0;
        
        for (final Map.Entry<ActivityFilter, List<ListEntry>> e : itemsByType.entrySet())
        {
            count += e.getValue().size();
        }
        
        return count;
    }
}
