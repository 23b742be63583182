package com.obberex.diplomat.adapters;

/**
 * Declares no fields, constructors or methods of its own.
 */
class ModesPlaceholder {}
