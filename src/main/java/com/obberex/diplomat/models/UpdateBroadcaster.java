package com.obberex.diplomat.models;

/**
 * Adds no members to LabeledItem; used for a hub's network status (title, subtitle, flags):
 * enabled is set when the hub was matched on the local network (Bonjour), visible when the hub
 * reports itself connected.
 */
public class UpdateBroadcaster extends LabeledItem {}
