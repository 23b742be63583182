package com.obberex.diplomat.models;

/**
 * Adds no members. UpdateBroadcaster.broadcast resolves to the static method inherited from
 * LabeledItem.
 */
public class UpdateBroadcaster extends LabeledItem {}
